package kd.bos.cache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.url.UrlService;

/**
 * Stand-in for the platform's temporary file cache: keeps uploaded files in memory under URLs that
 * contain "tempfile" and end with the file's name.
 */
public class TempFileCache {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public String saveAsUrl(String fileName, byte[] data) {
        String url = UrlService.getDomainContextUrl() + "/tempfile/" + UUID.randomUUID() + "/" + fileName;
        files.put(url, data);
        return url;
    }

    public InputStream getInputStream(String url) {
        byte[] data = files.get(url);
        return data == null ? null : new ByteArrayInputStream(data);
    }

    public void remove(String url) {
        files.remove(url);
    }
}
