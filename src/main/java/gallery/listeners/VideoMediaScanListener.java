package gallery.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

import hd.photo.android.apps.gallery.Activity.VideoListActivity;

public class VideoMediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final VideoListActivity activity;

    public VideoMediaScanListener(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    /**
     * Deletes the media-store entry for the URI the scan reports, if any: a failed scan reports
     * none. The path argument is not used.
     */
    public void onScanCompleted(String path, Uri uri) {
        if (uri != null) this.activity.getContentResolver().delete(uri, null, null);
    }
}
