package gallery.listeners;

import android.view.View;

import hd.photo.android.apps.gallery.Activity.ImageViewrActivity;

public class ImageViewerToggleListener implements View.OnClickListener {
    public final ImageViewrActivity.PhotoAdapter adapter;
    @Override public void onClick(View view) {
        // Taps are ignored while a slideshow runs. Otherwise setBarsHidden receives whether the
        // toolbar is currently visible.
        if (!adapter.outer.slideshowRunning) {
            adapter.outer.setBarsHidden(adapter.outer.toolbarLayout.getVisibility() == View.VISIBLE);
        }
    }
    public ImageViewerToggleListener(final ImageViewrActivity.PhotoAdapter photoAdapter) {
        this.adapter = photoAdapter;
    }
}
