/*
 * Reads an app config node from the Firebase Realtime Database and caches every field as one JSON
 * string under "StoreData". It then copies the fields into static fields of MyApplication, which
 * other classes read, such as PhotoFolderClickListener's click threshold. Along the way it fills
 * MyApplication.notificationData, may start Mobile Ads and an interstitial load, may create an
 * AppOpenManager, and may slide in the activity's adsLayout. It finishes by calling
 * audioActivity.handleServerNotice. Most assignments sit in their own try, so one failure is
 * logged and the later fields still get their values.
 */
package gallery.listeners;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;

import ads.AdManager;
import hd.photo.android.apps.gallery.Activity.AudioActivity;
import hd.photo.android.apps.gallery.Extera.AppOpenManager;
import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;

/**
 * Implements ValueEventListener with onCancelled and onDataChange; only onDataChange changes any
 * state.
 */
public class AudioRemoteConfigCallback implements ValueEventListener {
    public final AudioActivity audioActivity;
    /**
     * The JSON of each snapshot is written here under "StoreData".
     */
    public final SharedPreferences preferences;
    public final Activity activity;

    @Override
    public void onCancelled(DatabaseError loadError) {
        // Only prints the error. No field is reset, so values from an earlier snapshot stay in
        // place.
        System.out.println("The read failed: " + loadError.getMessage());
    }



    @Override
    public void onDataChange(DataSnapshot configSnapshot) {
        // Each child is read by key and cast. The Realtime Database returns whole numbers as Long,
        // which is why the numeric fields use Long casts.
        String GoogAppBanner = (String) configSnapshot.child("GoogAppBanner").getValue();
        String GoogAppFull = (String) configSnapshot.child("GoogAppFull").getValue();
        String GoogAppId = (String) configSnapshot.child("GoogAppId").getValue();
        String GoogAppNative = (String) configSnapshot.child("GoogAppNative").getValue();
        String GoogleAppOpen = (String) configSnapshot.child("GoogleAppOpen").getValue();
        boolean GoogleFLAG = (Boolean) configSnapshot.child("GoogleFLAG").getValue();
        boolean GoogleAppOpneFlag = (Boolean) configSnapshot.child("GoogleAppOpneFlag").getValue();
        long GoogleFullCount = (Long) configSnapshot.child("GoogleFullCount").getValue();
        long GoogleFullCountUnder = (Long) configSnapshot.child("GoogleFullCountUnder").getValue();
        long album_under = (Long) configSnapshot.child("album_under").getValue();
        long appBCount = (Long) configSnapshot.child("appBCount").getValue();
        long bCount = (Long) configSnapshot.child("bCount").getValue();
        boolean checkMoreApp = (Boolean) configSnapshot.child("checkMoreApp").getValue();

        long dCount = (Long) configSnapshot.child("dCount").getValue();
        long fCount = (Long) configSnapshot.child("fCount").getValue();
        String message = (String) configSnapshot.child("message").getValue();

        String moreAppLink = (String) configSnapshot.child("moreAppLink").getValue();


        // The database key is "moreAppicon" with a lowercase i, and the JSON below reuses that
        // spelling.
        String moreAppIcon = (String) configSnapshot.child("moreAppicon").getValue();

        long status = (Long) configSnapshot.child("status").getValue();
        String url = (String) configSnapshot.child("url").getValue();
        long version_code = (Long) configSnapshot.child("version_code").getValue();
        long whCount = (Long) configSnapshot.child("whCount").getValue();
        long wpCount = (Long) configSnapshot.child("wpCount").getValue();

        System.out.println("REAL DATA  =======>>>>> " + GoogAppBanner);

        // All 23 values read above go into the JSON under the key they were read from. Gson's
        // addProperty stores a null String as JSON null.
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
        json.addProperty("moreAppicon", moreAppIcon);
        json.addProperty("status", status);
        json.addProperty("url", url);
        json.addProperty("version_code", version_code);
        json.addProperty("whCount", whCount);

        json.addProperty("wpCount", wpCount);


        String diffData = json.toString();

        // This overwrites whatever the change callback last wrote to "StoreData", including the
        // empty string it uses to clear the cache.
        preferences.edit().putString("StoreData", diffData).apply();
        MyApplication.notificationData.message = message;
        // Narrowing a long to int keeps the low 32 bits. For example, 5 stays 5, while 4294967301
        // (2^32 + 5) would also become 5.
        MyApplication.notificationData.status = (int) status;
        MyApplication.notificationData.url = url;
        MyApplication.notificationData.versionCode = (int) version_code;

        try {

            // Ad ids and grid fields change only when GoogleFLAG is true. Otherwise only
            // appOpenAdUnitId is blanked, and every other field keeps its earlier value.
            if (GoogleFLAG) {
                try {
                    // A failure here is logged, and the unit ids below are still assigned.
                    MobileAds.initialize(activity, GoogAppId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    MyApplication.bannerAdUnitId = GoogAppBanner;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    MyApplication.interstitialAdUnitId = GoogAppFull;
                    // The interstitial load runs after interstitialAdUnitId is set and shares its try,
                    // so a failed load is logged without undoing the assignment.
                    AdManager.loadInterstitialAd(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    MyApplication.nativeAdUnitId = GoogAppNative;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    MyApplication.appOpenAdUnitId = GoogleAppOpen;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Two grid sizes come from one count. For example, GoogleFullCount 4 gives
                    // gridColumnsLarge 3 and gridColumnsMedium 4.
                    MyApplication.gridColumnsLarge = (int) (GoogleFullCount - 1);
                    MyApplication.gridColumnsMedium = (int) GoogleFullCount;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The same pattern applies here. For example, GoogleFullCountUnder 3 gives
                    // gridColumnsTiny 2 and gridColumnsSmall 3.
                    MyApplication.gridColumnsTiny = (int) (GoogleFullCountUnder - 1);
                    MyApplication.gridColumnsSmall = (int) GoogleFullCountUnder;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    MyApplication.appOpenAdUnitId = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // appOpenAdEnabled follows the flag on every call, but a false flag never clears an
            // AppOpenManager created by an earlier call.
            MyApplication.appOpenAdEnabled = GoogleAppOpneFlag;
            if (GoogleAppOpneFlag) {
                try {
                    // Each call with the flag true builds a fresh manager and replaces any earlier
                    // one in the static field. The manager is built from the application object,
                    // not the activity.
                    MyApplication.appOpenManager = new AppOpenManager(MyApplication.getInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MyApplication.previewEnabled = checkMoreApp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MyApplication.updateUrl = moreAppLink;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MyApplication.posterUrl = moreAppIcon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This reads the static just set from checkMoreApp. The strip slides in with
            // R.anim.anim_left only when that flag is true, and a false flag never hides a strip
            // shown earlier.
            if (MyApplication.previewEnabled) {
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_left);
                audioActivity.adsLayout.startAnimation(anim);
                audioActivity.adsLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Each count below is narrowed to int and stored in a MyApplication field whose name
            // differs from its key: fCount→thumbnailSizeMode, bCount→sortModeMain,
            // wpCount→launchCount, whCount→sortMode, appBCount→viewMode, dCount→layoutMode.
            // thumbnailSizeMode is the open count that PhotoFolderClickListener compares against
            // before an interstitial.
            MyApplication.thumbnailSizeMode = (int) fCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MyApplication.sortModeMain = (int) bCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MyApplication.launchCount = (int) wpCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MyApplication.sortMode = (int) whCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MyApplication.viewMode = (int) appBCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MyApplication.layoutMode = (int) dCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // album_under feeds two fields. For example, 2 gives columnMode 2 and dateSortMode 3.
            MyApplication.columnMode = (int) album_under;
            MyApplication.dateSortMode = (int) (album_under + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs last, once notificationData holds the message, status, url and versionCode
        // from this snapshot.
        audioActivity.handleServerNotice();
    }

    /**
     * audioActivity supplies adsLayout and handleServerNotice; activity is the context for ad
     * setup and the animation.
     */
    public AudioRemoteConfigCallback(final AudioActivity audioActivity1, SharedPreferences preferences, Activity activity) {
        this.audioActivity = audioActivity1;
        this.preferences = preferences;
        this.activity = activity;
    }
}
