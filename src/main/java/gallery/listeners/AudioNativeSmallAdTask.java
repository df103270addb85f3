/*
 * On the UI thread, asks AdManager to fill the small native ad view of the audio list screen when
 * MyApplication.lockerAdEnabled is set.
 */
package gallery.listeners;


import hd.photo.android.apps.gallery.Activity.AudioListActivity;
import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;
import ads.AdManager;

public class AudioNativeSmallAdTask implements Runnable {
    public final AudioListActivity activity;

    public AudioNativeSmallAdTask(AudioListActivity audioListActivity) {
        this.activity = audioListActivity;
    }

    public void run() {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                // With the flag off nothing is hidden, and the view keeps whatever state it had.
                if (MyApplication.lockerAdEnabled) {
                    AdManager.showSmallNativeAd(AudioNativeSmallAdTask.this.activity, AudioNativeSmallAdTask.this.activity.findViewById(R.id.lv_nativeads_small));
                }
            }
        });
    }
}
