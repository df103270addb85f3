package ya;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
    public final Activity activity;

    public MediaScanCompletionListener(Activity activity) {
        this.activity = activity;
    }

    // Removes the rescanned empty or stale entry from the media store; uri is null when nothing was added.
    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (uri != null) {
            activity.getContentResolver().delete(uri, null, null);
        }
    }
}
