/*
 * A file path, whether it is a photo, its last-modified time, and a selection flag that starts
 * false.
 */
package model;

public class FileItem {
    public String path;
    public boolean selected = false;
    public long lastModified;
    public boolean isPhoto;

    public FileItem(String path, boolean isPhoto, long lastModified) {
        this.path = path;
        this.isPhoto = isPhoto;
        this.lastModified = lastModified;
    }
}
