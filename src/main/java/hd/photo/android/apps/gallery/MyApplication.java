/*
 * Process-wide state read and written directly by activities as statics: grid sizes, sort modes,
 * ad switches and unit ids, remote notification, update and poster data, and bar heights. onCreate
 * records the instance, initialises Firebase and applies the saved NIGHT_MODE preference as the
 * default AppCompat night mode before any activity starts. Small helpers wrap named
 * SharedPreferences files that each hold one int under "count".
 */
package hd.photo.android.apps.gallery;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import hd.photo.android.apps.gallery.Extera.AppOpenManager;
import hd.photo.android.apps.gallery.Vault.Vault_Activity;

import androidx.appcompat.app.AppCompatDelegate;

import model.AppInfo;

public class MyApplication extends Application {

    //GridSize
    public static int defaultGridColumns = 3;
    /**
     * These column counts have no initializer and start at 0.
     */
    public static int gridColumnsTiny;
    public static int gridColumnsSmall;
    public static int gridColumnsMedium;
    public static int gridColumnsLarge;
    public static int selectedGridColumns;


    public static boolean rateDialogEnabled = true;


    public static Vault_Activity vaultActivity;


    /**
     * This is an instance field, not static, so it is meaningful only on the object that
     * getInstance returns after onCreate has run.
     */
    public boolean nightMode = true;

    public static int launchCount;

    /**
     * Created empty when the class loads, so the null check in Notification1Activity passes even
     * before any data has been assigned.
     */
    public static AppInfo notificationData = new AppInfo();


    //AdFlags
    public static boolean bannerAdEnabled = true;
    public static boolean nativeAdEnabled = true;
    public static boolean interstitialAdEnabled = true;


    //Saved Sort Modes
    public static int thumbnailSizeMode = 2;
    public static int sortModeMain = 2;
    public static int sortMode = 2;
    public static int viewMode = 2;
    public static int layoutMode = 2;
    public static int columnMode = 2;

    //Video Sort Mode
    public static int videoSortMode = 1;
    //Photo Sort Mode
    public static int photoSortMode = 1;
    //Album Sort Mode
    public static int albumSortMode = 1;
    //Folder Sort Mode
    public static int folderSortMode = 1;
    //Media Sort Mode
    public static int mediaSortMode = 1;
    //Date Sort Mode
    public static int dateSortMode = 1;


    //Ad unit ids
    public static String bannerAdUnitId = "0000";
    public static String interstitialAdUnitId = "0000";
    public static String nativeAdUnitId = "0000";
    public static String appOpenAdUnitId = "0000";

    public static boolean lockerAdEnabled = true;


    public static boolean appOpenAdEnabled=true;
    /**
     * While this is true, SplashActivity keeps rescheduling its navigation every 1800 ms instead
     * of leaving.
     */
    public static boolean dateScreenPending=false;


    /**
     * Screens clear this just after sending the user to an external app or when an interstitial is
     * clicked.
     */
    public static boolean appOpenAdAllowed = true;

    public static AppOpenManager appOpenManager;
    public static boolean previewEnabled = false;

    /**
     * Both URLs are empty until assigned; MoreActivity reads them for its update button and its
     * poster.
     */
    public static String updateUrl = "";
    public static String posterUrl = "";


    /**
     * Reads "count" from the "AppScreenOpen" file and defaults to 1 when absent; SplashActivity
     * maps 0, 1 and 2 to its three start screens.
     */
    public static int getAppScreenOpenCount(Activity mActivity) {
        SharedPreferences pref = mActivity.getSharedPreferences("AppScreenOpen", Context.MODE_PRIVATE);
        int ScreenCount = pref.getInt("count", 1);
        return ScreenCount;
    }


    /**
     * apply() writes asynchronously, but a read right after in the same process already sees the
     * new value.
     */
    public static void setAppScreenOpenCount(Activity mActivity, int saveCount) {
        SharedPreferences pref = mActivity.getSharedPreferences("AppScreenOpen", Context.MODE_PRIVATE);
        pref.edit().putInt("count", saveCount).apply();
    }


    /**
     * Same shape as the open count but stored in a separate "AppScreen" file, so the two counters
     * never share storage.
     */
    public static int getAppScreenCount(Activity mActivity) {
        SharedPreferences pref = mActivity.getSharedPreferences("AppScreen", Context.MODE_PRIVATE);
        int ScreenCount = pref.getInt("count", 1);
        return ScreenCount;
    }


    public static void setAppScreenCount(Activity mActivity, int saveCount) {
        SharedPreferences pref = mActivity.getSharedPreferences("AppScreen", Context.MODE_PRIVATE);
        pref.edit().putInt("count", saveCount).apply();
    }

    /**
     * Defaults to 5 when unset, while the "MainGridCount" file defaults to 3.
     */
    public static int getGridCount(Activity mActivity) {
        SharedPreferences pref = mActivity.getSharedPreferences("GridCount", Context.MODE_PRIVATE);
        int ScreenCount = pref.getInt("count", 5);
        return ScreenCount;
    }


    public static void setMainGridCount(Activity mActivity, int saveCount) {
        SharedPreferences pref = mActivity.getSharedPreferences("MainGridCount", Context.MODE_PRIVATE);
        pref.edit().putInt("count", saveCount).apply();
    }

    public static int getMainGridCount(Activity mActivity) {
        SharedPreferences pref = mActivity.getSharedPreferences("MainGridCount", Context.MODE_PRIVATE);
        int ScreenCount = pref.getInt("count", 3);
        return ScreenCount;
    }


    public static int statusBarHeight  = 0;
    public static int navigationBarHeight = 0;


    /**
     * Looks up the platform dimen "status_bar_height" by name. getIdentifier returns 0 when no
     * such resource exists, and the method then returns 0 instead of throwing.
     */
    public static int getStatusBarHeight(Activity mActivity) {
        int result = 0;
        int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
           result = mActivity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Same lookup for "navigation_bar_height"; the result is in pixels for the activity's display
     * density.
     */
    public static int getNavigationBarHeight(Activity mActivity) {
        int result = 0;
        int resourceId = mActivity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
          result = mActivity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public static MyApplication instance = null;

    /**
     * Returns the object stored by onCreate once the process has started; the null branch covers a
     * call made before that point.
     */
    public static MyApplication getInstance() {
        if (instance == null)
            instance = new MyApplication();
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored first so that getInstance hands the framework-created object to
        // the code below and to every activity.
        instance = this;
        FirebaseApp.initializeApp(instance);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The default true matches the field default. Night mode when set, day mode otherwise.
        // SettingsActivity and SplashActivity repeat this mapping, so keep them consistent.
        nightMode = PreferenceManager.getDefaultSharedPreferences(MyApplication.this).getBoolean("NIGHT_MODE", true);
        if (nightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

}
