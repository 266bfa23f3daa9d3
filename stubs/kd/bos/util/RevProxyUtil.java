package kd.bos.util;

/**
 * Stand-in for the platform's reverse-proxy helper.
 */
public class RevProxyUtil {

    public static String addSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
