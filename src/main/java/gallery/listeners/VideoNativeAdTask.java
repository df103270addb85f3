/*
 * Decides on the UI thread whether the video list screen shows its native ad area. With
 * MyApplication.lockerAdEnabled set, the area is made visible and AdManager fills lv_nativeads;
 * otherwise the area is removed from the layout.
 */
package gallery.listeners;

import android.view.View;

import hd.photo.android.apps.gallery.Activity.VideoListActivity;
import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;
import ads.AdManager;

public class VideoNativeAdTask implements Runnable {
    public final VideoListActivity activity;

    public VideoNativeAdTask(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public void run() {
        // runOnUiThread runs the code at once when already on the UI thread, and posts it
        // otherwise.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (MyApplication.lockerAdEnabled) {
                    VideoNativeAdTask.this.activity.findViewById(R.id.google_native_lv).setVisibility(View.VISIBLE);
                    // A failure while filling is caught and printed, and the area stays visible.
                    try {
                        AdManager.showNativeAd(VideoNativeAdTask.this.activity, VideoNativeAdTask.this.activity.findViewById(R.id.lv_nativeads));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    VideoNativeAdTask.this.activity.findViewById(R.id.google_native_lv).setVisibility(View.GONE);
                }
            }
        });
    }
}
