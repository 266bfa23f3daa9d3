package kd.bos.fileservice;

import java.io.InputStream;

/**
 * Stand-in for the platform's file item: a file's name, the path to store it under and its content.
 */
public class FileItem {

    final String name;
    final String path;
    final InputStream in;
    boolean createNewFileWhenExists;

    public FileItem(String name, String path, InputStream in) {
        this.name = name;
        this.path = path;
        this.in = in;
    }

    public void setCreateNewFileWhenExists(boolean createNewFileWhenExists) {
        this.createNewFileWhenExists = createNewFileWhenExists;
    }
}
