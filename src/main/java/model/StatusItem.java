/*
 * Record of a file path, its height and width, and an image flag. It is Serializable, so it can go
 * into a Bundle or Intent extra.
 */
package model;

import java.io.Serializable;

public class StatusItem implements Serializable {
    public String path;
    public int height;
    public int width;
    public boolean isImage;

    public StatusItem(String path, int height, int width, boolean isImage) {
        this.path = path;
        this.height = height;
        this.width = width;
        this.isImage = isImage;
    }
}
