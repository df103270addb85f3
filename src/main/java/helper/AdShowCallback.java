package helper;

import com.google.android.gms.ads.FullScreenContentCallback;

import hd.photo.android.apps.gallery.Extera.AppOpenManager;

/**
 * Tracks the app-open ad on screen; once it closes, the next one is fetched.
 */
public class AdShowCallback extends FullScreenContentCallback {
    public final AppOpenManager manager;

    public AdShowCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.appOpenAd = null;
        AppOpenManager.isAdShowing = false;
        manager.fetchAd();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AppOpenManager.isAdShowing = true;
    }
}
