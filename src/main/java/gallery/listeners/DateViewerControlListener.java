/*
 * Tap handler for the date photo viewer's pager. While no slideshow runs, it calls
 * setControlsHidden on the adapter's activity, passing whether the toolbar is visible at that
 * moment.
 */
package gallery.listeners;

import android.view.View;

import hd.photo.android.apps.gallery.Activity.DateViewrActivity;

public class DateViewerControlListener implements View.OnClickListener {
    public final DateViewrActivity.PhotoPagerAdapter adapter;

    public DateViewerControlListener(DateViewrActivity.PhotoPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Taps made during a slideshow are ignored.
        if (!this.adapter.activity.slideshowStart) {
            DateViewrActivity activity = this.adapter.activity;
            // This passes true only while the toolbar is currently VISIBLE.
            activity.setControlsHidden(activity.l_toolbar.getVisibility() == View.VISIBLE);
        }
    }
}
