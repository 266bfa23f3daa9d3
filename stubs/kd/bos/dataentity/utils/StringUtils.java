package kd.bos.dataentity.utils;

/**
 * Stand-in for the platform's string helpers.
 */
public class StringUtils {

    /**
     * Blank means null or empty after trimming.
     */
    public static boolean isBlank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(Object value) {
        return !isBlank(value);
    }
}
