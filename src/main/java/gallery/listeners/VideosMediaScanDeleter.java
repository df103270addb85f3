/*
 * After a media scan completes, deletes the content entry at the URI the scanner reports, through
 * the activity's content resolver. The scanned path argument is not used.
 */
package gallery.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

import hd.photo.android.apps.gallery.Activity.VideosActivity;

public class VideosMediaScanDeleter implements MediaScannerConnection.OnScanCompletedListener {
    public final VideosActivity activity;

    public VideosMediaScanDeleter(VideosActivity videosActivity) {
        this.activity = videosActivity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        this.activity.getContentResolver().delete(uri, null, null);
    }
}
