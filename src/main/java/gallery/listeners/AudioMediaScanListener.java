/*
 * When a media scan completes, deletes the content-provider entry at the URI the scan reports,
 * through the audio list activity's resolver; the scanned path is ignored.
 */
package gallery.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

import hd.photo.android.apps.gallery.Activity.AudioListActivity;

public class AudioMediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final AudioListActivity activity;

    public AudioMediaScanListener(AudioListActivity audioListActivity) {
        this.activity = audioListActivity;
    }

    public void onScanCompleted(String str, Uri uri) {
        this.activity.getContentResolver().delete(uri, null, null);
    }
}
