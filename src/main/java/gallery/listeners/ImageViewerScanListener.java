package gallery.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

import hd.photo.android.apps.gallery.Activity.ImageViewrActivity;

public class ImageViewerScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final ImageViewrActivity activity;
    @Override public void onScanCompleted(String path, Uri uri) {
        // Runs after each scan completes and removes the scanned item's media store row through
        // its content uri; a path the scanner could not index comes with none.
        if (uri != null) activity.getContentResolver().delete(uri, null, null);
    }
    public ImageViewerScanListener(ImageViewrActivity activity) { this.activity = activity; }
}
