/*
 * Opens ImageListActivity for a tapped folder and rations interstitials with a counter.
 * MyApplication.videoSortMode counts direct opens, and MyApplication.thumbnailSizeMode is the
 * limit. Below the limit the count rises and the folder opens at once. At or above it, an ad is
 * shown only when bannerAdEnabled and lockerAdEnabled are both set and the shared AdManager
 * interstitial is loaded; the folder then opens after the ad closes, and the count resets to 0.
 * Every other path opens the folder directly and leaves the count alone, requesting an
 * interstitial load when lockerAdEnabled is set but the ad was missing or unloaded.
 */
package gallery.listeners;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import ads.AdManager;
import hd.photo.android.apps.gallery.Activity.ImageListActivity;
import hd.photo.android.apps.gallery.Activity.PhotosActivity;
import hd.photo.android.apps.gallery.MyApplication;

import java.io.File;

/**
 * Opens ImageListActivity for the album at position, sometimes showing an interstitial first.
 * position is fixed at construction, so a changed displayedItems can make get(position) throw, which is
 * caught and logged.
 */
public class PhotoFolderClickListener implements View.OnClickListener {
    public final int position;
    public final PhotosActivity.PhotoFolderAdapter adapter;

    @Override
    public void onClick(View v) {
        // In selection mode the tap returns before the counter or any ad is touched.
        if (adapter.selectionMode)
            return;
        // With thumbnailSizeMode 3, taps at counts 0, 1 and 2 raise the count to 1, 2 and 3 and
        // open directly. The next tap reaches the ad branches.
        if (MyApplication.videoSortMode < MyApplication.thumbnailSizeMode) {
            MyApplication.videoSortMode = MyApplication.videoSortMode + 1;
            try {
                Intent intent = new Intent(adapter.activity.getApplicationContext(), ImageListActivity.class);
                // The extras are mediatype 1, the folder's last path segment as directoryname, and
                // its full path as listdata. For example, /storage/emulated/0/DCIM/Camera gives
                // directoryname Camera.
                intent.putExtra("mediatype", 1);
                intent.putExtra("directoryname", new File(adapter.activity.displayedItems.get(position).path).getName());
                intent.putExtra("listdata", adapter.activity.displayedItems.get(position).path);
                adapter.activity.startActivityForResult(intent, 515);
                // searchEdit is cleared only if the lookup and the launch above did not throw.
                adapter.activity.searchEdit.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (MyApplication.bannerAdEnabled) {
            if (MyApplication.lockerAdEnabled) {
                PhotosActivity activity = adapter.activity;
                InterstitialAd interstitialAd = AdManager.interstitialAd;

                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        // The listener on the shared interstitial is replaced on each such tap, so
                        // the position of the latest tap is the one opened on close.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {

                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                            }

                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                            @Override
                            public void onAdClosed() {
                                // The counter resets only once the ad closes. A new load starts
                                // before the folder opens, so an ad can be ready by the next time
                                // the limit is reached.
                                MyApplication.videoSortMode = 0;
                                AdManager.loadInterstitialAd(adapter.activity);
                                try {
                                    Intent intent = new Intent(adapter.activity.getApplicationContext(), ImageListActivity.class);
                                    intent.putExtra("mediatype", 1);
                                    intent.putExtra("directoryname", new File(adapter.activity.displayedItems.get(position).path).getName());
                                    intent.putExtra("listdata", adapter.activity.displayedItems.get(position).path);
                                    adapter.activity.startActivityForResult(intent, 515);
                                    adapter.activity.searchEdit.setText("");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdClicked() {
                                // Nothing in this class sets appOpenAdAllowed back to true.
                                MyApplication.appOpenAdAllowed = false;
                            }
                        });
                        // show returns at once, and the folder opens later in onAdClosed. If that
                        // callback never fires, the folder is not opened.
                        interstitialAd.show();
                    } else {
                        // The ad exists but is not loaded, so a load is requested and the folder
                        // opens now. The counter stays at or above the limit, so the next tap
                        // tries the ad again.
                        AdManager.loadInterstitialAd(adapter.activity);
                        try {
                            Intent intent = new Intent(adapter.activity.getApplicationContext(), ImageListActivity.class);
                            intent.putExtra("mediatype", 1);
                            intent.putExtra("directoryname", new File(adapter.activity.displayedItems.get(position).path).getName());
                            intent.putExtra("listdata", adapter.activity.displayedItems.get(position).path);
                            adapter.activity.startActivityForResult(intent, 515);
                            adapter.activity.searchEdit.setText("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // There is no interstitial object yet, so a load is requested and the folder
                    // opens at once with the counter unchanged.
                    AdManager.loadInterstitialAd(adapter.activity);
                    try {
                        Intent intent = new Intent(adapter.activity.getApplicationContext(), ImageListActivity.class);
                        intent.putExtra("mediatype", 1);
                        intent.putExtra("directoryname", new File(adapter.activity.displayedItems.get(position).path).getName());
                        intent.putExtra("listdata", adapter.activity.displayedItems.get(position).path);
                        adapter.activity.startActivityForResult(intent, 515);
                        adapter.activity.searchEdit.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // lockerAdEnabled is false, so the folder opens directly with no load request and
                // no counter change.
                try {
                    Intent intent = new Intent(adapter.activity.getApplicationContext(), ImageListActivity.class);
                    intent.putExtra("mediatype", 1);
                    intent.putExtra("directoryname", new File(adapter.activity.displayedItems.get(position).path).getName());
                    intent.putExtra("listdata", adapter.activity.displayedItems.get(position).path);
                    adapter.activity.startActivityForResult(intent, 515);
                    adapter.activity.searchEdit.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // bannerAdEnabled is false, so the folder opens directly, the same as below the limit
            // but without raising the counter.
            try {
                Intent intent = new Intent(adapter.activity.getApplicationContext(), ImageListActivity.class);
                intent.putExtra("mediatype", 1);
                intent.putExtra("directoryname", new File(adapter.activity.displayedItems.get(position).path).getName());
                intent.putExtra("listdata", adapter.activity.displayedItems.get(position).path);
                adapter.activity.startActivityForResult(intent, 515);
                adapter.activity.searchEdit.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public PhotoFolderClickListener(final PhotosActivity.PhotoFolderAdapter directoryAdapter, int position) {
        this.adapter = directoryAdapter;
        this.position = position;
    }
}
