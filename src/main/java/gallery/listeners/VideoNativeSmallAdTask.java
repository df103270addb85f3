/*
 * Fills the video list screen's small native ad view through AdManager on the UI thread, but only
 * while MyApplication.lockerAdEnabled is set.
 */
package gallery.listeners;


import hd.photo.android.apps.gallery.Activity.VideoListActivity;
import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;
import ads.AdManager;

public class VideoNativeSmallAdTask implements Runnable {
    public final VideoListActivity activity;

    public VideoNativeSmallAdTask(VideoListActivity videoListActivity) {
        this.activity = videoListActivity;
    }

    public void run() {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                // The flag is read when the posted code runs; when it is off, nothing changes at
                // all.
                if (MyApplication.lockerAdEnabled) {
                    AdManager.showSmallNativeAd(VideoNativeSmallAdTask.this.activity, VideoNativeSmallAdTask.this.activity.findViewById(R.id.lv_nativeads_small));
                }
            }
        });
    }
}
