/*
 * When the media scanner finishes a path, deletes the row at the Uri it returned through the
 * activity's ContentResolver. When the scan yields no Uri, nothing is deleted.
 */
package gallery.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

import hd.photo.android.apps.gallery.Activity.AudioActivity;

public class MediaDeleteListener implements MediaScannerConnection.OnScanCompletedListener {
    public final AudioActivity activity;

    public MediaDeleteListener(AudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (uri != null) {
            activity.getContentResolver().delete(uri, null, null);
        }
    }
}
