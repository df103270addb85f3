/*
 * Applies a remote configuration snapshot for the videos screen. It reads 23 child values, stores
 * them as one JSON string under "StoreData", and copies them into MyApplication statics and its
 * notificationData object. Mobile Ads setup, ad unit ids and grid column counts are applied only
 * when GoogleFLAG is true. The app-open flag, preview flag, links and display modes are applied on
 * every load. When the preview flag is true, the activity's adLayout slides into view. Most steps
 * from ad setup onward have separate try blocks, so one failure lets the rest run, and
 * showUpdateDialog on the activity is the final call.
 */
package gallery.listeners;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.MobileAds;

import ads.AdManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;
import hd.photo.android.apps.gallery.Activity.VideosActivity;
import hd.photo.android.apps.gallery.Extera.AppOpenManager;
import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;
import com.google.gson.JsonObject;
import model.AppInfo;

public class VideosRemoteConfigListener implements ValueEventListener {
    /**
     * The activity whose adLayout may be revealed and whose showUpdateDialog ends each load.
     */
    public final VideosActivity activity;
    /**
     * This context is used for Mobile Ads initialization, AdManager.init and loading the slide
     * animation.
     */
    public final Activity context;
    /**
     * These preferences receive the JSON cache under "StoreData".
     */
    public final SharedPreferences sharedPreferences;

    @Override
    public void onCancelled(DatabaseError error) {
        // A cancelled or denied read only prints the message. The cache and every static keep
        // their earlier values.
        System.out.println("The read failed: " + error.getMessage());
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // An absent String child comes back as null, and that null is carried into the cache and
        // the statics as is.
        String GoogAppBanner = (String) snapshot.child("GoogAppBanner").getValue();
        String GoogAppFull = (String) snapshot.child("GoogAppFull").getValue();
        String GoogAppId = (String) snapshot.child("GoogAppId").getValue();
        String GoogAppNative = (String) snapshot.child("GoogAppNative").getValue();
        String GoogleAppOpen = (String) snapshot.child("GoogleAppOpen").getValue();
        // Booleans and numbers are unboxed from here on. A missing child throws
        // NullPointerException, and a fractional number arrives as Double and fails the Long cast.
        // In both cases, the method stops before the cache or any static changes.
        boolean GoogleFLAG = ((Boolean) snapshot.child("GoogleFLAG").getValue()).booleanValue();
        boolean GoogleAppOpneFlag = ((Boolean) snapshot.child("GoogleAppOpneFlag").getValue()).booleanValue();
        long GoogleFullCount = ((Long) snapshot.child("GoogleFullCount").getValue()).longValue();
        long GoogleFullCountUnder = ((Long) snapshot.child("GoogleFullCountUnder").getValue()).longValue();
        long album_under = ((Long) snapshot.child("album_under").getValue()).longValue();
        long appBCount = ((Long) snapshot.child("appBCount").getValue()).longValue();
        long bCount = ((Long) snapshot.child("bCount").getValue()).longValue();
        boolean checkMoreApp = ((Boolean) snapshot.child("checkMoreApp").getValue()).booleanValue();
        long dCount = ((Long) snapshot.child("dCount").getValue()).longValue();
        long fCount = ((Long) snapshot.child("fCount").getValue()).longValue();
        String message = (String) snapshot.child("message").getValue();
        String moreAppLink = (String) snapshot.child("moreAppLink").getValue();
        String moreAppicon = (String) snapshot.child("moreAppicon").getValue();
        long status = ((Long) snapshot.child("status").getValue()).longValue();
        String url = (String) snapshot.child("url").getValue();
        long version_code = ((Long) snapshot.child("version_code").getValue()).longValue();
        long whCount = ((Long) snapshot.child("whCount").getValue()).longValue();
        long wpCount = ((Long) snapshot.child("wpCount").getValue()).longValue();
        System.out.println("REAL DATA  =======>>>>> " + GoogAppBanner);
        // Cache the fetched configuration as JSON
        JsonObject json = new JsonObject();
        // Each JSON key repeats the snapshot's child name, so the cached string mirrors the remote
        // node field by field.
        json.addProperty("GoogAppBanner", GoogAppBanner);
        json.addProperty("GoogAppFull", GoogAppFull);
        json.addProperty("GoogAppId", GoogAppId);
        json.addProperty("GoogAppNative", GoogAppNative);
        json.addProperty("GoogleAppOpen", GoogleAppOpen);
        json.addProperty("GoogleFLAG", Boolean.valueOf(GoogleFLAG));
        json.addProperty("GoogleAppOpneFlag", Boolean.valueOf(GoogleAppOpneFlag));
        json.addProperty("GoogleFullCount", Long.valueOf(GoogleFullCount));
        json.addProperty("GoogleFullCountUnder", Long.valueOf(GoogleFullCountUnder));
        json.addProperty("album_under", Long.valueOf(album_under));
        json.addProperty("appBCount", Long.valueOf(appBCount));
        json.addProperty("bCount", Long.valueOf(bCount));
        json.addProperty("checkMoreApp", Boolean.valueOf(checkMoreApp));
        json.addProperty("dCount", Long.valueOf(dCount));
        json.addProperty("fCount", Long.valueOf(fCount));
        json.addProperty("message", message);
        json.addProperty("moreAppLink", moreAppLink);
        json.addProperty("moreAppicon", moreAppicon);
        json.addProperty("status", Long.valueOf(status));
        json.addProperty("url", url);
        json.addProperty("version_code", Long.valueOf(version_code));
        json.addProperty("whCount", Long.valueOf(whCount));
        json.addProperty("wpCount", Long.valueOf(wpCount));
        String jsonString = json.toString();
        // The cache is replaced whole before any static is touched, so it is written even if a
        // later step throws.
        this.sharedPreferences.edit().putString("StoreData", jsonString).apply();
        // notificationData is updated in place rather than replaced, so every reference to that
        // object sees the new values.
        AppInfo appInfo = MyApplication.notificationData;
        appInfo.message = message;
        // Narrowing casts keep the low 32 bits. For example, a version_code of 12 stays 12.
        appInfo.status = (int) status;
        appInfo.url = url;
        appInfo.versionCode = (int) version_code;
        // The ad identifiers and grid counts are assigned only when GoogleFLAG is true. Otherwise
        // only appOpenAdUnitId is cleared, and the other statics keep their earlier values.
        if (GoogleFLAG) {
            try {
                // Initialization uses the remote app id. If it throws, the error is printed and
                // the ad unit ids below are still set.
                MobileAds.initialize(this.context, GoogAppId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                MyApplication.bannerAdUnitId = GoogAppBanner;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                MyApplication.interstitialAdUnitId = GoogAppFull;
                // AdManager.init runs in the same try as the interstitialAdUnitId assignment. If init
                // throws, interstitialAdUnitId is already set.
                AdManager.init(this.context);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            try {
                MyApplication.nativeAdUnitId = GoogAppNative;
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            try {
                MyApplication.appOpenAdUnitId = GoogleAppOpen;
            } catch (Exception e5) {
                e5.printStackTrace();
            }
            try {
                // For example, a GoogleFullCount of 5 gives gridColumnsLarge 4 and
                // gridColumnsMedium 5. A count of 0 gives -1 and 0.
                MyApplication.gridColumnsLarge = (int) (GoogleFullCount - 1);
                MyApplication.gridColumnsMedium = (int) GoogleFullCount;
            } catch (Exception e6) {
                e6.printStackTrace();
            }
            try {
                // The smaller pair follows the same pattern: a GoogleFullCountUnder of 2 gives
                // gridColumnsTiny 1 and gridColumnsSmall 2.
                MyApplication.gridColumnsTiny = (int) (GoogleFullCountUnder - 1);
                MyApplication.gridColumnsSmall = (int) GoogleFullCountUnder;
            } catch (Exception e7) {
                e7.printStackTrace();
            }
        } else {
            MyApplication.appOpenAdUnitId = "";
        }
        try {
            // appOpenAdEnabled follows the flag on every load. A new AppOpenManager is built only when
            // the flag is true, and it replaces any previous one.
            MyApplication.appOpenAdEnabled = GoogleAppOpneFlag;
            if (GoogleAppOpneFlag) {
                try {
                    // The manager is built with the application instance, not with this listener's
                    // context.
                    MyApplication.appOpenManager = new AppOpenManager(MyApplication.getInstance());
                } catch (Exception e8) {
                    e8.printStackTrace();
                }
            }
        } catch (Exception e9) {
            e9.printStackTrace();
        }
        try {
            // previewEnabled, updateUrl and posterUrl are set on every load, regardless of
            // GoogleFLAG.
            MyApplication.previewEnabled = checkMoreApp;
        } catch (Exception e10) {
            e10.printStackTrace();
        }
        try {
            MyApplication.updateUrl = moreAppLink;
        } catch (Exception e11) {
            e11.printStackTrace();
        }
        try {
            MyApplication.posterUrl = moreAppicon;
        } catch (Exception e12) {
            e12.printStackTrace();
        }
        try {
            // This reads the static that was just set from checkMoreApp. The slide animation
            // starts, then the layout is made visible.
            if (MyApplication.previewEnabled) {
                Animation slideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_left);
                this.activity.adLayout.startAnimation(slideAnimation);
                this.activity.adLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e13) {
            e13.printStackTrace();
        }
        try {
            // These display-mode statics are plain narrowing copies. An fCount of 3 becomes a
            // thumbnailSizeMode of 3, and bCount, wpCount, whCount, appBCount and dCount map the
            // same way.
            MyApplication.thumbnailSizeMode = (int) fCount;
        } catch (Exception e14) {
            e14.printStackTrace();
        }
        try {
            MyApplication.sortModeMain = (int) bCount;
        } catch (Exception e15) {
            e15.printStackTrace();
        }
        try {
            MyApplication.launchCount = (int) wpCount;
        } catch (Exception e16) {
            e16.printStackTrace();
        }
        try {
            MyApplication.sortMode = (int) whCount;
        } catch (Exception e17) {
            e17.printStackTrace();
        }
        try {
            MyApplication.viewMode = (int) appBCount;
        } catch (Exception e18) {
            e18.printStackTrace();
        }
        try {
            MyApplication.layoutMode = (int) dCount;
        } catch (Exception e19) {
            e19.printStackTrace();
        }
        // album_under feeds two statics. With an album_under of 0, columnMode is 0 and
        // dateSortMode is 1.
        int columnMode = (int) album_under;
        try {
            MyApplication.columnMode = columnMode;
            MyApplication.dateSortMode = (int) (album_under + 1);
        } catch (Exception e20) {
            e20.printStackTrace();
        }
        // This call sits outside any try and runs after every static assignment, so it sees this
        // load's notificationData.
        this.activity.showUpdateDialog();
    }

    public VideosRemoteConfigListener(VideosActivity videosActivity, SharedPreferences sharedPreferences, Activity context) {
        this.activity = videosActivity;
        this.sharedPreferences = sharedPreferences;
        this.context = context;
    }
}
