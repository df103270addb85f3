package gallery.listeners;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.MobileAds;

import ads.AdMob;
import hd.photo.android.apps.gallery.Activity.AudioActivity;
import hd.photo.android.apps.gallery.Extera.AppOpenManager;
import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;

/**
 * Implements b9.n_2 with two a overloads, one taking a b9.b_2 and one taking a b9.a_2; only the
 * b9.a_2 one changes any state.
 */
public class AudioRemoteConfigCallback implements b9.n_2 {
    public final AudioActivity audioActivity;
    public final SharedPreferences preferences;
    public final Activity activity;

    @Override
    public void a(b9.b_2 loadError) {
        // Only logs, so every MyApplication field and the saved "StoreData" keep the values they
        // held before.
        System.out.println("The read failed: " + loadError.a);
    }



    @Override
    public void a(b9.a_2 configSnapshot) {
        // Each value is cast to an exact boxed type. A null unboxed into boolean or long throws
        // NullPointerException, and a value of another type throws ClassCastException. None of
        // these reads is inside a try, so one such failure ends the callback before anything is
        // stored.
        String GoogAppBanner = (String) configSnapshot.a("GoogAppBanner").a();
        String GoogAppFull = (String) configSnapshot.a("GoogAppFull").a();
        String GoogAppId = (String) configSnapshot.a("GoogAppId").a();
        String GoogAppNative = (String) configSnapshot.a("GoogAppNative").a();
        String GoogleAppOpen = (String) configSnapshot.a("GoogleAppOpen").a();
        boolean GoogleFLAG = (Boolean) configSnapshot.a("GoogleFLAG").a();
        boolean GoogleAppOpneFlag = (Boolean) configSnapshot.a("GoogleAppOpneFlag").a();
        long GoogleFullCount = (Long) configSnapshot.a("GoogleFullCount").a();
        long GoogleFullCountUnder = (Long) configSnapshot.a("GoogleFullCountUnder").a();
        long album_under = (Long) configSnapshot.a("album_under").a();
        long appBCount = (Long) configSnapshot.a("appBCount").a();
        long bCount = (Long) configSnapshot.a("bCount").a();
        boolean checkMoreApp = (Boolean) configSnapshot.a("checkMoreApp").a();

        long dCount = (Long) configSnapshot.a("dCount").a();
        long fCount = (Long) configSnapshot.a("fCount").a();
        String message = (String) configSnapshot.a("message").a();

        String moreAppLink = (String) configSnapshot.a("moreAppLink").a();


        String moreAppIcon = (String) configSnapshot.a("moreAppicon").a();

        long status = (Long) configSnapshot.a("status").a();
        String url = (String) configSnapshot.a("url").a();
        long version_code = (Long) configSnapshot.a("version_code").a();
        long whCount = (Long) configSnapshot.a("whCount").a();
        long wpCount = (Long) configSnapshot.a("wpCount").a();

        System.out.println("REAL DATA  =======>>>>> " + GoogAppBanner);

        // Keys written match the keys read exactly, including the spellings "GoogleAppOpneFlag"
        // and "moreAppicon".
        ga.d_2 json = new ga.d_2();
        json.a("GoogAppBanner", json.a(GoogAppBanner));
        json.a("GoogAppFull", json.a(GoogAppFull));
        json.a("GoogAppId", json.a(GoogAppId));

        json.a("GoogAppNative", json.a(GoogAppNative));
        json.a("GoogleAppOpen", json.a(GoogleAppOpen));
        json.a("GoogleFLAG", json.a(GoogleFLAG));
        json.a("GoogleAppOpneFlag", json.a(GoogleAppOpneFlag));
        json.a("GoogleFullCount", json.a(GoogleFullCount));
        json.a("GoogleFullCountUnder", json.a(GoogleFullCountUnder));

        json.a("album_under", json.a(album_under));


        json.a("appBCount", json.a(appBCount));
        json.a("bCount", json.a(bCount));
        json.a("checkMoreApp", json.a(checkMoreApp));
        json.a("dCount", json.a(dCount));
        json.a("fCount", json.a(fCount));
        json.a("message", json.a(message));
        json.a("moreAppLink", json.a(moreAppLink));
        json.a("moreAppicon", json.a(moreAppIcon));
        json.a("status", json.a(status));
        json.a("url", json.a(url));
        json.a("version_code", json.a(version_code));
        json.a("whCount", json.a(whCount));

        json.a("wpCount", json.a(wpCount));


        String diffData = json.toString();

        // The change callbacks write an empty string to this same "StoreData" key when changeFLAG
        // moves.
        preferences.edit().putString("StoreData", diffData).apply();
        MyApplication.notificationData.message = message;
        // Narrowing a long to int keeps only the low 32 bits, so values outside int range wrap.
        MyApplication.notificationData.status = (int) status;
        MyApplication.notificationData.url = url;
        MyApplication.notificationData.versionCode = (int) version_code;

        try {

            // Ad ids and grid fields change only when GoogleFLAG is true. Otherwise only
            // lockPinBackup is blanked, and every other field keeps its earlier value.
            if (GoogleFLAG) {
                try {
                    MobileAds.initialize(activity, GoogAppId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    MyApplication.lockPinPrimary = GoogAppBanner;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    MyApplication.lockPinConfirm = GoogAppFull;
                    // The interstitial load runs after lockPinConfirm is set and shares its try,
                    // so a failed load is logged without undoing the assignment.
                    AdMob.loadInterstitialAd(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    MyApplication.lockPinRecovery = GoogAppNative;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    MyApplication.lockPinBackup = GoogleAppOpen;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Each count sets a pair of fields one apart. GoogleFullCount 4 gives large 3
                    // and medium 4; GoogleFullCountUnder works the same way for tiny and small.
                    MyApplication.gridColumnsLarge = (int) (GoogleFullCount - 1);
                    MyApplication.gridColumnsMedium = (int) GoogleFullCount;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    MyApplication.gridColumnsTiny = (int) (GoogleFullCountUnder - 1);
                    MyApplication.gridColumnsSmall = (int) GoogleFullCountUnder;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    MyApplication.lockPinBackup = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // gridChanged follows the flag on every call, but a false flag never clears an
            // AppOpenManager created by an earlier call.
            MyApplication.gridChanged = GoogleAppOpneFlag;
            if (GoogleAppOpneFlag) {
                try {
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
            // Tests the field just copied from checkMoreApp. The view starts its animation before
            // it is made visible.
            if (MyApplication.previewEnabled) {
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_left);
                audioActivity.moreAppView.startAnimation(anim);
                audioActivity.moreAppView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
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
            // The two fields always differ by one: album_under 2 gives columnMode 2 and
            // dateSortMode 3.
            MyApplication.columnMode = (int) album_under;
            MyApplication.dateSortMode = (int) (album_under + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs last and outside any try, after notificationData has this call's message, status,
        // url and version code.
        audioActivity.handleServerNotice();
    }

    /**
     * audioActivity supplies moreAppView and handleServerNotice; activity is the context for ad
     * setup and the animation.
     */
    public AudioRemoteConfigCallback(final AudioActivity audioActivity1, SharedPreferences preferences, Activity activity) {
        this.audioActivity = audioActivity1;
        this.preferences = preferences;
        this.activity = activity;
    }
}
