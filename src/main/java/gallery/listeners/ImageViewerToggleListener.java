package gallery.listeners;

import android.view.View;

import hd.photo.android.apps.gallery.Activity.ImageViewrActivity;

public class ImageViewerToggleListener implements View.OnClickListener {
    public final ImageViewrActivity.PhotoAdapter holder;
    @Override public void onClick(View view) {
        // Taps are ignored while a slideshow runs. Otherwise setBarsHidden receives whether the
        // toolbar is currently visible.
        if (!holder.outer.slideshowRunning) {
            holder.outer.setBarsHidden(holder.outer.toolbarLayout.getVisibility() == View.VISIBLE);
        }
    }
    public ImageViewerToggleListener(final ImageViewrActivity.PhotoAdapter par) {
        this.holder = par;
    }
}
