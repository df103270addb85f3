package ya;

import android.media.MediaScannerConnection;
import android.net.Uri;

import hd.photo.android.apps.gallery.Vault.Vault_Gallery.VaultImageListActivity;

public class MediaScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
    public final VaultImageListActivity activity;

    public MediaScanCompletionListener(VaultImageListActivity activity) {
        this.activity = activity;
    }

    // Removes the rescanned empty entry from the media store; uri is null when nothing was added.
    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (uri != null) {
            activity.getContentResolver().delete(uri, null, null);
        }
    }
}
