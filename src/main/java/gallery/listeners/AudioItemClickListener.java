/*
 * Handles a tap on an audio folder row by opening AudioListActivity for that folder, sometimes
 * after an interstitial ad. MyApplication.videoSortMode acts as a shared counter: each open below
 * MyApplication.thumbnailSizeMode raises it by one. Once the counter reaches that limit with both
 * ad flags on, the next tap goes to AdManager's interstitial. The counter drops back to 0 only
 * when a shown ad is closed. Taps in edit mode do nothing here.
 */
package gallery.listeners;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import hd.photo.android.apps.gallery.Activity.AudioActivity;
import hd.photo.android.apps.gallery.Activity.AudioListActivity;
import hd.photo.android.apps.gallery.MyApplication;
import ads.AdManager;

import java.io.File;

public class AudioItemClickListener implements View.OnClickListener {
    public final AudioActivity.AudioFolderAdapter holder;
    /**
     * Row index into the activity's audioItems, fixed when the listener is built; each branch
     * reads the item at this index when it opens the list.
     */
    public final int position;

    public AudioItemClickListener(AudioActivity.AudioFolderAdapter audioFolderAdapter, int i) {
        this.holder = audioFolderAdapter;
        this.position = i;
    }

    public void onClick(View view) {
        AudioActivity.AudioFolderAdapter audioFolderAdapter = this.holder;
        if (!audioFolderAdapter.editMode) {
            // With a limit of 3 and the counter at 0, taps one to three raise it to 1, 2 and 3 and
            // open directly; the fourth tap fails this test and falls to the flag checks.
            if (MyApplication.videoSortMode < MyApplication.thumbnailSizeMode) {
                MyApplication.videoSortMode++;
                try {
                    Intent intent = new Intent(this.holder.activity.getApplicationContext(), AudioListActivity.class);
                    // The list screen receives media type 1, the folder's name as directoryname
                    // and its full path as listdata; a result comes back to the activity with
                    // request code 516.
                    intent.putExtra("mediatype", 1);
                    intent.putExtra("directoryname", new File(this.holder.activity.audioItems.get(this.position).path).getName());
                    intent.putExtra("listdata", this.holder.activity.audioItems.get(this.position).path);
                    this.holder.activity.startActivityForResult(intent, 516);
                    this.holder.activity.searchEdit.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!MyApplication.bannerAdEnabled) {
                try {
                    Intent intent = new Intent(this.holder.activity.getApplicationContext(), AudioListActivity.class);
                    intent.putExtra("mediatype", 1);
                    intent.putExtra("directoryname", new File(this.holder.activity.audioItems.get(this.position).path).getName());
                    intent.putExtra("listdata", this.holder.activity.audioItems.get(this.position).path);
                    this.holder.activity.startActivityForResult(intent, 516);
                    this.holder.activity.searchEdit.setText("");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else if (!MyApplication.lockerAdEnabled) {
                try {
                    Intent intent = new Intent(this.holder.activity.getApplicationContext(), AudioListActivity.class);
                    intent.putExtra("mediatype", 1);
                    intent.putExtra("directoryname", new File(this.holder.activity.audioItems.get(this.position).path).getName());
                    intent.putExtra("listdata", this.holder.activity.audioItems.get(this.position).path);
                    this.holder.activity.startActivityForResult(intent, 516);
                    this.holder.activity.searchEdit.setText("");
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } else {
                // Both flags are on and the counter is at its limit, so an interstitial is tried.
                AudioActivity audioActivity = this.holder.activity;
                InterstitialAd interstitialAd = AdManager.interstitialAd;
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdLoaded() {
                        }

                        public void onAdFailedToLoad(int i) {
                        }

                        public void onAdOpened() {
                        }

                        public void onAdLeftApplication() {
                        }

                        // The list opens only after the ad is closed, and the counter restarts at
                        // 0, so the next ad waits for a full run of direct opens.
                        public void onAdClosed() {
                            MyApplication.videoSortMode = 0;
                            AdManager.loadInterstitialAd(AudioItemClickListener.this.holder.activity);
                            try {
                                Intent intent = new Intent(AudioItemClickListener.this.holder.activity.getApplicationContext(), AudioListActivity.class);
                                intent.putExtra("mediatype", 1);
                                intent.putExtra("directoryname", new File(AudioItemClickListener.this.holder.activity.audioItems.get(AudioItemClickListener.this.position).path).getName());
                                intent.putExtra("listdata", AudioItemClickListener.this.holder.activity.audioItems.get(AudioItemClickListener.this.position).path);
                                AudioItemClickListener.this.holder.activity.startActivityForResult(intent, 516);
                                AudioItemClickListener.this.holder.activity.searchEdit.setText("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        public void onAdClicked() {
                            MyApplication.appOpenAdAllowed = false;
                        }
                    });
                    interstitialAd.show();
                    // Returning here keeps the direct open below from also running while the ad is
                    // on screen.
                    return;
                }
                // No ad is ready, so one is requested and the list opens at once; the counter
                // stays at its limit, so the next tap tries the ad again.
                AdManager.loadInterstitialAd(this.holder.activity);
                try {
                    Intent intent = new Intent(this.holder.activity.getApplicationContext(), AudioListActivity.class);
                    intent.putExtra("mediatype", 1);
                    intent.putExtra("directoryname", new File(this.holder.activity.audioItems.get(this.position).path).getName());
                    intent.putExtra("listdata", this.holder.activity.audioItems.get(this.position).path);
                    this.holder.activity.startActivityForResult(intent, 516);
                    this.holder.activity.searchEdit.setText("");
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
    }
}
