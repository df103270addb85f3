package media;

import android.net.Uri;

public abstract class MediaScanListener {
    // One file has been scanned; uri is null when the scanner could not add it.
    public void onScanCompleted(String path, Uri uri) {
    }

    // Every path of one scan() call has been scanned (called at once for an empty list).
    public void onScanFinished(String[] paths) {
    }
}
