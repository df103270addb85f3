/*
 * Shows or hides the native ad area of the image list, and can be started from any thread because
 * its work is posted with runOnUiThread. When lockerAdEnabled is set, google_native_lv is made
 * visible and AdManager fills lv_nativeads. Otherwise the area is set to GONE.
 */
package gallery.listeners;

import android.view.View;
import android.widget.LinearLayout;

import hd.photo.android.apps.gallery.Activity.ImageListActivity;
import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;

import ads.AdManager;

public class ImageListNativeAdsTask implements Runnable {
    public final ImageListActivity activity;
    public ImageListNativeAdsTask(ImageListActivity activity) { this.activity = activity; }
    @Override public void run() {
        activity.runOnUiThread(new Runnable() { public void run() {
            if (MyApplication.lockerAdEnabled) {
                activity.findViewById(R.id.google_native_lv).setVisibility(View.VISIBLE);
                try {
                    // Ad errors are caught and printed, and the container stays visible.
                    AdManager.showNativeAd(activity, (LinearLayout) activity.findViewById(R.id.lv_nativeads));
                } catch (Exception exception) { exception.printStackTrace(); }
            } else activity.findViewById(R.id.google_native_lv).setVisibility(View.GONE);
        } });
    }
}
