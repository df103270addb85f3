package gallery.listeners;

import android.view.View;

import hd.photo.android.apps.gallery.Activity.VideoViewrActivity;

/**
 * Toggles the viewer controls on a tap, unless a slideshow is running.
 */
public class VideoViewerClickListener implements View.OnClickListener {
    public final VideoViewrActivity.PhotoPagerAdapter adapter;

    public VideoViewerClickListener(VideoViewrActivity.PhotoPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (!this.adapter.activity.slideshowActive) {
            VideoViewrActivity activity = this.adapter.activity;
            boolean toolbarVisible = true;
            // toolbarVisible stays true only while the toolbar is VISIBLE. That state is what
            // gets passed to setControlsHidden.
            if (activity.toolbarLayout.getVisibility() != View.VISIBLE) {
                toolbarVisible = false;
            }
            activity.setControlsHidden(toolbarVisible);
        }
    }
}
