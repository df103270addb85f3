package gallery.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

import hd.photo.android.apps.gallery.Activity.VideoViewrActivity;

/**
 * Removes a scanned file's media-store entry once the scanner reports its content URI.
 */
public class DateMediaScanDeleter implements MediaScannerConnection.OnScanCompletedListener {
    public final VideoViewrActivity activity;

    public DateMediaScanDeleter(VideoViewrActivity videoViewrActivity) {
        this.activity = videoViewrActivity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Only the reported URI is used; the scanned path argument is ignored. A failed scan
        // reports no URI, and then there is nothing to delete.
        if (uri != null) this.activity.getContentResolver().delete(uri, null, null);
    }
}
