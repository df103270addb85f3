/*
 * Runs one batch of paths through the platform media scanner. Each per-file result goes to the
 * listener, then one finished call for the whole batch.
 */
package media;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.ArrayList;

public class MediaScanHelper {
    private final Activity activity;
    private final MediaScanListener listener;

    public MediaScanHelper(Activity activity, MediaScanListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void scan(ArrayList<String> paths) {
        final String[] all = paths.toArray(new String[0]);
        // With no paths the scanner is never started, and the finished call happens at once with
        // the empty array.
        if (all.length == 0) {
            listener.onScanFinished(all);
            return;
        }
        // A one-slot array is a counter the anonymous callback can change, and it is locked while
        // it counts down.
        final int[] left = {all.length};
        MediaScannerConnection.scanFile(activity.getApplicationContext(), all, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                // Each file is passed on before the count drops, so the last per-file call always
                // comes before the finished call.
                listener.onScanCompleted(path, uri);
                synchronized (left) {
                    // With three paths the first two callbacks return here, and only the third
                    // reaches onScanFinished.
                    if (--left[0] > 0) {
                        return;
                    }
                }
                listener.onScanFinished(all);
            }
        });
    }
}
