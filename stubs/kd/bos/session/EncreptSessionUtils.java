package kd.bos.session;

import java.io.UnsupportedEncodingException;

/**
 * Plain stand-in for the platform's sign-in session: the sign-in service is not rebuilt here, so the
 * URL is handed back without a session token.
 */
public class EncreptSessionUtils {

    public static String encryptTokenLoinSession(String url) throws UnsupportedEncodingException {
        return url;
    }
}
