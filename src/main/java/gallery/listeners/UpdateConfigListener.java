/*
 * Firebase callback with two paths: onCancelled only prints the error, while onDataChange reads
 * every key, writes the JSON cache, assigns MyApplication statics in a fixed order and finally
 * calls photosActivity.showServerNotice(). The ad setup steps sit in their own try blocks, so a
 * failure there is printed and the remaining statics are still set.
 */
package gallery.listeners;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;

import ads.AdManager;
import hd.photo.android.apps.gallery.Activity.PhotosActivity;
import hd.photo.android.apps.gallery.Extera.AppOpenManager;
import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;

/**
 * Receives the remote configuration for the photos screen when no cached copy exists. It caches
 * the whole config in "StoreData", fills the shared notification data and the MyApplication
 * statics the same way PhotosActivity applies a cached copy, and ends with the server notice.
 */
public class UpdateConfigListener implements ValueEventListener {
    /**
     * The activity whose adsLayout and showServerNotice are used at the end of onDataChange.
     */
    public final PhotosActivity photosActivity;
    /**
     * Receives the "StoreData" JSON string.
     */
    public final SharedPreferences sharedPreferences;
    /**
     * Used for MobileAds.initialize, the interstitial load and the slide-in animation.
     */
    public final Activity context;

    @Override
    public void onCancelled(DatabaseError error) {
        // Nothing is cached or assigned on failure, so the statics keep whatever values they
        // already had.
        System.out.println("The read failed: " + error.getMessage());
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Every key is required; a missing or mistyped one throws before anything is cached.
        String GoogAppBanner = (String) snapshot.child("GoogAppBanner").getValue();
        String GoogAppFull = (String) snapshot.child("GoogAppFull").getValue();
        String GoogAppId = (String) snapshot.child("GoogAppId").getValue();
        String GoogAppNative = (String) snapshot.child("GoogAppNative").getValue();
        String GoogleAppOpen = (String) snapshot.child("GoogleAppOpen").getValue();
        boolean GoogleFLAG = (Boolean) snapshot.child("GoogleFLAG").getValue();
        boolean GoogleAppOpneFlag = (Boolean) snapshot.child("GoogleAppOpneFlag").getValue();
        // Whole numbers come from the Firebase database as Long, so even small counts are cast to
        // Long here and narrowed later.
        long GoogleFullCount = (Long) snapshot.child("GoogleFullCount").getValue();
        long GoogleFullCountUnder = (Long) snapshot.child("GoogleFullCountUnder").getValue();
        long album_under = (Long) snapshot.child("album_under").getValue();
        long appBCount = (Long) snapshot.child("appBCount").getValue();
        long bCount = (Long) snapshot.child("bCount").getValue();
        boolean checkMoreApp = (Boolean) snapshot.child("checkMoreApp").getValue();
        long dCount = (Long) snapshot.child("dCount").getValue();
        long fCount = (Long) snapshot.child("fCount").getValue();
        String message = (String) snapshot.child("message").getValue();
        String moreAppLink = (String) snapshot.child("moreAppLink").getValue();
        String moreAppicon = (String) snapshot.child("moreAppicon").getValue();
        long status = (Long) snapshot.child("status").getValue();
        String url = (String) snapshot.child("url").getValue();
        long version_code = (Long) snapshot.child("version_code").getValue();
        long whCount = (Long) snapshot.child("whCount").getValue();
        long wpCount = (Long) snapshot.child("wpCount").getValue();
        // Cache the fetched configuration as JSON; PhotosActivity parses it on the next start.
        JsonObject json = new JsonObject();
        json.addProperty("GoogAppBanner", GoogAppBanner);
        json.addProperty("GoogAppFull", GoogAppFull);
        json.addProperty("GoogAppId", GoogAppId);
        json.addProperty("GoogAppNative", GoogAppNative);
        json.addProperty("GoogleAppOpen", GoogleAppOpen);
        json.addProperty("GoogleFLAG", GoogleFLAG);
        json.addProperty("GoogleAppOpneFlag", GoogleAppOpneFlag);
        json.addProperty("GoogleFullCount", GoogleFullCount);
        json.addProperty("GoogleFullCountUnder", GoogleFullCountUnder);
        json.addProperty("album_under", album_under);
        json.addProperty("appBCount", appBCount);
        json.addProperty("bCount", bCount);
        json.addProperty("checkMoreApp", checkMoreApp);
        json.addProperty("dCount", dCount);
        json.addProperty("fCount", fCount);
        json.addProperty("message", message);
        json.addProperty("moreAppLink", moreAppLink);
        json.addProperty("moreAppicon", moreAppicon);
        json.addProperty("status", status);
        json.addProperty("url", url);
        json.addProperty("version_code", version_code);
        json.addProperty("whCount", whCount);
        json.addProperty("wpCount", wpCount);
        // apply() writes the cache in the background; the cache is stored before any of the
        // statics below change.
        this.sharedPreferences.edit().putString("StoreData", json.toString()).apply();
        MyApplication.notificationData.message = message;
        // The int casts keep only the low 32 bits, which leaves values within int range unchanged.
        MyApplication.notificationData.status = (int) status;
        MyApplication.notificationData.url = url;
        MyApplication.notificationData.versionCode = (int) version_code;
        // With GoogleFLAG off only appOpenAdUnitId is cleared; the other statics keep their values.
        if (GoogleFLAG) {
            try {
                // A failure here is printed, and the unit ids below are still assigned.
                MobileAds.initialize(this.context, GoogAppId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MyApplication.bannerAdUnitId = GoogAppBanner;
            try {
                // The id is set before loadInterstitialAd because that method reads
                // MyApplication.interstitialAdUnitId.
                MyApplication.interstitialAdUnitId = GoogAppFull;
                AdManager.loadInterstitialAd(this.context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MyApplication.nativeAdUnitId = GoogAppNative;
            MyApplication.appOpenAdUnitId = GoogleAppOpen;
            // For GoogleFullCount 4 and GoogleFullCountUnder 3: gridColumnsLarge 3,
            // gridColumnsMedium 4, gridColumnsTiny 2, gridColumnsSmall 3.
            MyApplication.gridColumnsLarge = (int) (GoogleFullCount - 1);
            MyApplication.gridColumnsMedium = (int) GoogleFullCount;
            MyApplication.gridColumnsTiny = (int) (GoogleFullCountUnder - 1);
            MyApplication.gridColumnsSmall = (int) GoogleFullCountUnder;
        } else {
            MyApplication.appOpenAdUnitId = "";
        }
        // Applied whether or not GoogleFLAG is set.
        MyApplication.appOpenAdEnabled = GoogleAppOpneFlag;
        if (GoogleAppOpneFlag) {
            try {
                // Built only when the flag is on; if construction throws, appOpenManager keeps its
                // previous value.
                MyApplication.appOpenManager = new AppOpenManager(MyApplication.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MyApplication.previewEnabled = checkMoreApp;
        MyApplication.updateUrl = moreAppLink;
        MyApplication.posterUrl = moreAppicon;
        try {
            // The promo panel slides in and becomes visible.
            if (MyApplication.previewEnabled) {
                // The animation starts on adsLayout before the layout is made visible; any
                // exception here is printed and the remaining assignments still run.
                this.photosActivity.adsLayout.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.anim_left));
                this.photosActivity.adsLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each count is narrowed to int and copied as it stands into its static.
        MyApplication.thumbnailSizeMode = (int) fCount;
        MyApplication.sortModeMain = (int) bCount;
        MyApplication.launchCount = (int) wpCount;
        MyApplication.sortMode = (int) whCount;
        MyApplication.viewMode = (int) appBCount;
        MyApplication.layoutMode = (int) dCount;
        MyApplication.columnMode = (int) album_under;
        // The only derived mode: album_under 2 gives columnMode 2 and albumSortMode 3.
        MyApplication.albumSortMode = (int) (album_under + 1);
        // notificationData is filled above, so the notice reads the fetched values.
        this.photosActivity.showServerNotice();
    }

    /**
     * All three references are stored as given; nothing is read until Firebase calls back.
     */
    public UpdateConfigListener(PhotosActivity photosActivity, SharedPreferences sharedPreferences, Activity context) {
        this.photosActivity = photosActivity;
        this.sharedPreferences = sharedPreferences;
        this.context = context;
    }
}
