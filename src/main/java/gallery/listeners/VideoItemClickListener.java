/*
 * Opens the tapped video folder in VideoListActivity, sometimes after an interstitial ad, and does
 * nothing while the adapter is in selection mode. The shared counter MyApplication.videoSortMode
 * counts direct opens. While it is below thumbnailSizeMode, the folder opens at once and the
 * counter rises. At that limit, with both bannerAdEnabled and lockerAdEnabled set, a loaded
 * interstitial is shown instead. The folder then opens when the ad closes, which also resets the
 * counter to 0 and loads the next ad. Each path that opens a folder uses request code 516 and
 * clears the search field.
 */
package gallery.listeners;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import hd.photo.android.apps.gallery.Activity.VideoListActivity;
import hd.photo.android.apps.gallery.Activity.VideosActivity;
import hd.photo.android.apps.gallery.MyApplication;

import ads.AdManager;

import java.io.File;

public class VideoItemClickListener implements View.OnClickListener {
    public final VideosActivity.FolderAdapter holder;
    public final int position;
    @Override public void onClick(View view) {
        if (!holder.selectionMode) {
            // Example: with thumbnailSizeMode 3 and the counter at 0, the first three taps open
            // directly and raise the counter to 1, 2, then 3. The fourth tap fails this test and
            // takes the ad branch.
            if (MyApplication.videoSortMode < MyApplication.thumbnailSizeMode) {
                ++MyApplication.videoSortMode;
                try {
                    // The intent carries mediatype 1, the folder's name as directoryname and its
                    // full path as listdata. Errors, including an out-of-range position in
                    // displayedFolders, are caught and printed.
                    Intent folderIntent = new Intent(holder.outer.getApplicationContext(), VideoListActivity.class);
                    folderIntent.putExtra("mediatype", 1);
                    folderIntent.putExtra("directoryname", new File(holder.outer.displayedFolders.get(position).path).getName());
                    folderIntent.putExtra("listdata", holder.outer.displayedFolders.get(position).path);
                    holder.outer.startActivityForResult(folderIntent, 516);
                    holder.outer.searchField.setText("");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (MyApplication.bannerAdEnabled) {
                if (MyApplication.lockerAdEnabled) {
                    VideosActivity activity = holder.outer;
                    InterstitialAd interstitialAd = AdManager.interstitialAd;
                    // Only an ad that has already loaded is shown. The listener is set before show
                    // so the folder opens once the ad is closed.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override public void onAdLoaded() {
                            }
                            @Override public void onAdFailedToLoad(int i) {
                            }
                            @Override public void onAdOpened() {
                            }
                            @Override public void onAdClicked() {
                                // A click on the ad clears appOpenAdAllowed.
                                MyApplication.appOpenAdAllowed = false;
                            }
                            @Override public void onAdLeftApplication() {
                            }
                            @Override public void onAdClosed() {
                                // Resetting the counter starts a new run of direct opens, and a
                                // fresh ad is requested for the next time the limit is reached.
                                MyApplication.videoSortMode = 0;
                                AdManager.loadInterstitialAd(VideoItemClickListener.this.holder.outer);
                                try {
                                    Intent folderIntent = new Intent(holder.outer.getApplicationContext(), VideoListActivity.class);
                                    folderIntent.putExtra("mediatype", 1);
                                    folderIntent.putExtra("directoryname", new File(holder.outer.displayedFolders.get(position).path).getName());
                                    folderIntent.putExtra("listdata", holder.outer.displayedFolders.get(position).path);
                                    holder.outer.startActivityForResult(folderIntent, 516);
                                    holder.outer.searchField.setText("");
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
                        interstitialAd.show();
                    } else {
                        // With no loaded ad, a load is started and the folder opens at once. The
                        // counter stays at the limit, so the next tap tries the ad again.
                        AdManager.loadInterstitialAd(holder.outer);
                        try {
                            Intent folderIntent = new Intent(holder.outer.getApplicationContext(), VideoListActivity.class);
                            folderIntent.putExtra("mediatype", 1);
                            folderIntent.putExtra("directoryname", new File(holder.outer.displayedFolders.get(position).path).getName());
                            folderIntent.putExtra("listdata", holder.outer.displayedFolders.get(position).path);
                            holder.outer.startActivityForResult(folderIntent, 516);
                            holder.outer.searchField.setText("");
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                } else {
                    // With lockerAdEnabled off, the folder opens directly and the counter is left
                    // at the limit.
                    try {
                        Intent folderIntent = new Intent(holder.outer.getApplicationContext(), VideoListActivity.class);
                        folderIntent.putExtra("mediatype", 1);
                        folderIntent.putExtra("directoryname", new File(holder.outer.displayedFolders.get(position).path).getName());
                        folderIntent.putExtra("listdata", holder.outer.displayedFolders.get(position).path);
                        holder.outer.startActivityForResult(folderIntent, 516);
                        holder.outer.searchField.setText("");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            } else {
                // With bannerAdEnabled off, the counter is never reset, so this and every later
                // tap open the folder directly.
                try {
                    Intent folderIntent = new Intent(holder.outer.getApplicationContext(), VideoListActivity.class);
                    folderIntent.putExtra("mediatype", 1);
                    folderIntent.putExtra("directoryname", new File(holder.outer.displayedFolders.get(position).path).getName());
                    folderIntent.putExtra("listdata", holder.outer.displayedFolders.get(position).path);
                    holder.outer.startActivityForResult(folderIntent, 516);
                    holder.outer.searchField.setText("");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }
    public VideoItemClickListener(final VideosActivity.FolderAdapter holder, final int position) {
        this.holder = holder; this.position = position;
    }
}
