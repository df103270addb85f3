/*
 * Posts to the UI thread a choice between showing and hiding the native ad area of the audio list
 * screen, decided by MyApplication.lockerAdEnabled when the posted code runs.
 */
package gallery.listeners;

import android.view.View;

import hd.photo.android.apps.gallery.Activity.AudioListActivity;
import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;
import ads.AdManager;

public class AudioNativeAdTask implements Runnable {
    public final AudioListActivity activity;

    public AudioNativeAdTask(AudioListActivity audioListActivity) {
        this.activity = audioListActivity;
    }

    public void run() {
        // Visibility changes must happen on the UI thread, so the task itself may be run from any
        // thread.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (MyApplication.lockerAdEnabled) {
                    AudioNativeAdTask.this.activity.findViewById(R.id.google_native_lv).setVisibility(View.VISIBLE);
                    try {
                        AdManager.showNativeAd(AudioNativeAdTask.this.activity, AudioNativeAdTask.this.activity.findViewById(R.id.lv_nativeads));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // GONE also frees the space the ad area took in the layout.
                    AudioNativeAdTask.this.activity.findViewById(R.id.google_native_lv).setVisibility(View.GONE);
                }
            }
        });
    }
}
