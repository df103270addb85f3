/*
 * Keeps one static interstitial, rebuilt on each load, and builds native ad views in code. The two
 * public show methods differ only in the small flag they pass to loadNativeAd, whose loaded-ad
 * callback assembles the view and swaps it into the caller's layout. Unit ids are read from
 * MyApplication at each call, so they must be assigned before a load starts.
 */
package ads;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import hd.photo.android.apps.gallery.MyApplication;

/**
 * One shared interstitial and the native ads of the lists, on the unit ids the remote config put
 * in MyApplication.
 */
public class AdManager {
    /**
     * Replaced by every loadInterstitialAd call; null until the first one.
     */
    public static InterstitialAd interstitialAd;

    public static void init(Activity activity) {
        loadInterstitialAd(activity);
    }

    /**
     * Starts a fresh interstitial; callers check isLoaded() before show().
     */
    public static void loadInterstitialAd(Activity activity) {
        // A new object each time, so the field stops pointing at any earlier instance.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(MyApplication.interstitialAdUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void showNativeAd(Activity activity, LinearLayout layout) {
        loadNativeAd(activity, layout, false);
    }

    public static void showSmallNativeAd(Activity activity, LinearLayout layout) {
        loadNativeAd(activity, layout, true);
    }

    /**
     * Fills layout with the loaded ad: headline, body (large only) and call-to-action button.
     */
    private static void loadNativeAd(final Activity activity, final LinearLayout layout, final boolean small) {
        // Only the loaded callback is registered, so a failed load leaves the layout unchanged.
        new AdLoader.Builder(activity, MyApplication.nativeAdUnitId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
                LinearLayout content = new LinearLayout(activity);
                content.setOrientation(small ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                TextView headline = new TextView(activity);
                headline.setText(ad.getHeadline());
                content.addView(headline);
                // Each asset view is registered with the ad view, and setNativeAd comes after all
                // of them, so the SDK knows which view shows which asset.
                adView.setHeadlineView(headline);
                if (!small) {
                    TextView body = new TextView(activity);
                    body.setText(ad.getBody());
                    content.addView(body);
                    adView.setBodyView(body);
                }
                Button action = new Button(activity);
                action.setText(ad.getCallToAction());
                content.addView(action);
                adView.setCallToActionView(action);
                adView.addView(content);
                adView.setNativeAd(ad);
                // Clearing first means a second load into the same layout replaces the old ad
                // instead of stacking beside it.
                layout.removeAllViews();
                layout.addView(adView);
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }
}
