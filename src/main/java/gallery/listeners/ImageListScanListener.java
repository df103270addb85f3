package gallery.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

import hd.photo.android.apps.gallery.Activity.ImageListActivity;

public class ImageListScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final ImageListActivity activity;
    @Override public void onScanCompleted(String path, Uri uri) {
        // Runs after each scan completes and deletes the scanned entry from the media store
        // through its content uri; a path the scanner could not index comes with none.
        if (uri != null) activity.getContentResolver().delete(uri, null, null);
    }
    public ImageListScanListener(ImageListActivity activity) { this.activity = activity; }
}
