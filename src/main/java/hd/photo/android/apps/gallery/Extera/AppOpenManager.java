/*
 * Shows an app open ad whenever the whole app returns to the foreground, and keeps one ad loaded
 * ahead of time. The constructor hooks the object into two sources: per-activity callbacks, which
 * keep track of the activity to show on, and the process lifecycle, whose ON_START triggers
 * onStart. onStart shows the held ad on that activity or, when none is held, starts a load through
 * fetchAd. Static flags on MyApplication gate both paths.
 */
package hd.photo.android.apps.gallery.Extera;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import hd.photo.android.apps.gallery.MyApplication;

import helper.AdShowCallback;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public final MyApplication application;
    /**
     * The single held ad; null makes onStart request a load instead of showing.
     */
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Set on every activity start or resume and cleared on any destroy; onStart hands it to show
     * unchecked.
     */
    public Activity currentActivity;
    /**
     * Static, so it is shared by every instance; while it is true onStart loads rather than shows.
     */
    public static boolean isAdShowing = false;
    public AppOpenManager(MyApplication myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        // Both registrations are needed: activity callbacks supply currentActivity, while the
        // process observer gets ON_START only when the app as a whole comes to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // A false flag skips exactly one foreground start and then re-arms itself, so the next
        // start behaves normally.
        if (MyApplication.appOpenAdAllowed) {
            if (isAdShowing || appOpenAd == null) {
                Log.d("AppOpenManager", "Can not show ad.");
                // With an ad already held, for example while isAdShowing is true, fetchAd returns
                // at once, so no second load starts.
                fetchAd();
            } else if (MyApplication.appOpenAdEnabled) {
                Log.d("AppOpenManager", "Will show ad.");
                AdShowCallback showCallback = new AdShowCallback(this);
                Activity activity = currentActivity;
                appOpenAd.show(activity, showCallback);
            } else {
                Log.d("AppOpenManager", "GoogleAppOpneFlag FLASE");
            }
        } else {
            MyApplication.appOpenAdAllowed = true;
        }
        Log.d("AppOpenManager", "onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
                currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
                currentActivity = null;
    }
    public void fetchAd() {
        // Only one ad is held; AdShowCallback sets appOpenAd back to null once it is dismissed,
        // and until then this returns at once.
        if (appOpenAd != null) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        super.onAppOpenAdLoaded(ad);
                        // The ad is stored only on success; a failed load leaves appOpenAd null,
                        // so the next foreground start tries again.
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(int errorCode) {
                        super.onAppOpenAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAppOpenAdFailedToLoad(loadAdError);
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        // The load uses the application context, so it does not depend on any activity being
        // alive.
        AppOpenAd.load(this.application, MyApplication.appOpenAdUnitId, request, 1, loadCallback);
    }
}
