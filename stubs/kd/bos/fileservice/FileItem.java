package kd.bos.fileservice;

import java.io.InputStream;

/**
 * Stand-in for the platform's file item: the path to store a file under and its content. The file's
 * display name is not kept: the stand-in's file service stores by path alone.
 */
public class FileItem {

    final String path;
    final InputStream in;
    boolean createNewFileWhenExists;

    public FileItem(String name, String path, InputStream in) {
        this.path = path;
        this.in = in;
    }

    public void setCreateNewFileWhenExists(boolean createNewFileWhenExists) {
        this.createNewFileWhenExists = createNewFileWhenExists;
    }
}
