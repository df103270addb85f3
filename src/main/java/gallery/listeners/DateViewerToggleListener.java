package gallery.listeners;

import android.view.View;

import hd.photo.android.apps.gallery.Activity.DateViewrActivity;

/**
 * Toggles the viewer controls on a tap, unless a slideshow is running.
 */
public class DateViewerToggleListener implements View.OnClickListener {
    public final DateViewrActivity.PhotoPagerAdapter holder;

    public DateViewerToggleListener(DateViewrActivity.PhotoPagerAdapter dateViewerHolder) {
        this.holder = dateViewerHolder;
    }

    @Override
    public void onClick(View v) {
        if (!this.holder.activity.slideshowStart) {
            DateViewrActivity activity = this.holder.activity;
            // This passes true only while the toolbar is currently VISIBLE (0).
            activity.setControlsHidden(activity.l_toolbar.getVisibility() == 0);
        }
    }
}
