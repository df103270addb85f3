package listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

import hd.photo.android.apps.gallery.Vault.Vault_Gallery.VaultVideosListActivity;

public class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public final VaultVideosListActivity activity;

    public ScanCompletedListener(VaultVideosListActivity activity) {
        this.activity = activity;
    }

    // Removes the rescanned stale entry from the media store; uri is null when nothing was added.
    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (uri != null) {
            activity.getContentResolver().delete(uri, null, null);
        }
    }
}
