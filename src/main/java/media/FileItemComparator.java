/*
 * Orders file items so a later lastModified comes first.
 */
package media;

import java.util.Comparator;

import model.FileItem;

/**
 * Newest first by last-modified time.
 */
public class FileItemComparator implements Comparator<FileItem> {
    @Override
    public int compare(FileItem a, FileItem b) {
        // Swapped arguments give newest first.
        return Long.compare(b.lastModified, a.lastModified);
    }
}
