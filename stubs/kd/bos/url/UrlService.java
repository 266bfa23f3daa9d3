package kd.bos.url;

/**
 * Stand-in for the platform's URL service. The domain URL comes from the system property
 * "domain.contextUrl" (default on localhost).
 */
public class UrlService {

    public static String getDomainContextUrl() {
        return System.getProperty("domain.contextUrl", "http://localhost:8080/ierp");
    }

    /**
     * The download URL of a stored attachment path.
     */
    public static String getAttachmentFullUrl(String path) {
        return getDomainContextUrl() + "/attachment/download.do?path=" + path;
    }
}
