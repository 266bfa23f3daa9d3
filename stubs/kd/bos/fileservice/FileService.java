package kd.bos.fileservice;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the platform's attachment file service: writes files under the folder that the system
 * property "attachment.dir" names (default: a folder in the temporary directory).
 */
public class FileService {

    /**
     * Stores the item and returns its stored path. A file already at that path is replaced, unless
     * the item asks for a new file, which then gets a numbered name beside it.
     */
    public String upload(FileItem item) {
        File root = new File(System.getProperty("attachment.dir", System.getProperty("java.io.tmpdir") + "/attachments"));
        String path = item.path;
        int slash = path.lastIndexOf('/');
        for (int i = 1; item.createNewFileWhenExists && new File(root, path).exists(); i++) {
            path = item.path.substring(0, slash + 1) + i + "_" + item.path.substring(slash + 1);
        }
        try {
            Path target = new File(root, path).toPath();
            Files.createDirectories(target.getParent());
            Files.copy(item.in, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return path;
    }
}
