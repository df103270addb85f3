/*
 * Orders DateActivity media items so the later dateTaken comes first.
 */
package utils;

import java.util.Comparator;

import hd.photo.android.apps.gallery.Activity.DateActivity;

/**
 * Newest first by date taken.
 */
public class MediaDateComparator implements Comparator<DateActivity.MediaItem> {
    @Override
    public int compare(DateActivity.MediaItem a, DateActivity.MediaItem b) {
        // dateTaken is compared as an object, so a null value on either side throws
        // NullPointerException.
        return b.dateTaken.compareTo(a.dateTaken);
    }
}
