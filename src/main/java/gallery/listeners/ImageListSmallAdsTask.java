/*
 * Fills the small native ad container lv_nativeads_small through AdManager on the UI thread, but
 * only while lockerAdEnabled is set.
 */
package gallery.listeners;

import android.widget.LinearLayout;

import hd.photo.android.apps.gallery.Activity.ImageListActivity;
import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;

import ads.AdManager;

public class ImageListSmallAdsTask implements Runnable {
    public final ImageListActivity activity;
    public ImageListSmallAdsTask(ImageListActivity activity) { this.activity = activity; }
    @Override public void run() {
        activity.runOnUiThread(new Runnable() { public void run() {
            // When ads are off this returns early and leaves the container's visibility unchanged,
            // unlike the larger native ad task.
            if (!MyApplication.lockerAdEnabled) return;
            AdManager.showSmallNativeAd(activity, (LinearLayout) activity.findViewById(R.id.lv_nativeads_small));
        } });
    }
}
