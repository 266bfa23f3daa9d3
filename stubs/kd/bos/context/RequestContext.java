package kd.bos.context;

/**
 * Stand-in for the platform's request context: the signed-in user, set by the host.
 */
public class RequestContext {

    private static RequestContext current;

    private final String userId;
    private final String userName;

    private RequestContext(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public static void set(String userId, String userName) {
        current = new RequestContext(userId, userName);
    }

    public static RequestContext get() {
        return current;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
