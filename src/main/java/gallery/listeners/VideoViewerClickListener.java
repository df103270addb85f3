package gallery.listeners;

import android.view.View;

import hd.photo.android.apps.gallery.Activity.VideoViewrActivity;

/**
 * Toggles the viewer controls on a tap, unless a slideshow is running.
 */
public class VideoViewerClickListener implements View.OnClickListener {
    public final VideoViewrActivity.PhotoPagerAdapter holder;

    public VideoViewerClickListener(VideoViewrActivity.PhotoPagerAdapter videoViewerHolder) {
        this.holder = videoViewerHolder;
    }

    @Override
    public void onClick(View view) {
        if (!this.holder.activity.slideshowActive) {
            VideoViewrActivity activity = this.holder.activity;
            boolean z = true;
            // z stays true only while the toolbar is currently VISIBLE. That state is what
            // gets passed to setControlsHidden.
            if (activity.toolbarLayout.getVisibility() != View.VISIBLE) {
                z = false;
            }
            activity.setControlsHidden(z);
        }
    }
}
