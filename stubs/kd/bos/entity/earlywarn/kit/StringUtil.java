package kd.bos.entity.earlywarn.kit;

/**
 * Stand-in for the platform's string kit.
 */
public class StringUtil {

    public static String toSafeString(Object value) {
        return value == null ? "" : value.toString();
    }
}
