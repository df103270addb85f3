/*
 * One media entry: uri, path, video flag, dates, height and width, plus title and artist set after
 * construction. The selection flag starts false.
 */
package model;

import android.net.Uri;

public class MediaItem {
    public Uri uri;
    public String path;
    public boolean isVideo;
    public long dateModified;
    public long dateTaken;
    public int height;
    public int width;
    public boolean selected = false;
    public String title;
    public String artist;
    // The audio list passes the row _ID in the height slot.
    public long id;

    /**
     * The one date fills both dateModified and dateTaken, so the two match until one is changed.
     */
    public MediaItem(Uri uri, String path, boolean isVideo, long date, int height, int width) {
        this.uri = uri;
        this.path = path;
        this.isVideo = isVideo;
        this.dateModified = date;
        this.dateTaken = date;
        this.height = height;
        this.width = width;
        this.id = height;
    }
}
