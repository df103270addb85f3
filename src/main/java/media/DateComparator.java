/*
 * Orders media items so a later dateTaken comes first.
 */
package media;

import java.util.Comparator;

import model.MediaItem;

/**
 * Newest first by date taken.
 */
public class DateComparator implements Comparator<MediaItem> {
    @Override
    public int compare(MediaItem a, MediaItem b) {
        // Comparing b to a reverses the order.
        return Long.compare(b.dateTaken, a.dateTaken);
    }
}
