package listener;

import android.view.View;

import hd.photo.android.apps.gallery.Vault.VaultViewrActivity;

/**
 * Toggles the viewer bars on a tap, unless a slideshow is running.
 */
public class PhotoViewClickListener implements View.OnClickListener {
    public final VaultViewrActivity.PhotoPagerAdapter adapter;

    public PhotoViewClickListener(VaultViewrActivity.PhotoPagerAdapter photoPagerAdapter) {
        this.adapter = photoPagerAdapter;
    }

    @Override
    public void onClick(View v) {
        VaultViewrActivity activity = adapter.activity;
        if (!activity.slideshowRunning) {
            // true (hide the bars) only while the toolbar is shown.
            activity.setFullscreen(activity.toolbarLayout.getVisibility() == View.VISIBLE);
        }
    }
}
