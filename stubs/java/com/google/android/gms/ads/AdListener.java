package com.google.android.gms.ads;

/** Stand-in for the ads SDK's listener: no-op callbacks for callers to override. */
public abstract class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdLeftApplication() {}
    public void onAdOpened() {}
    public void onAdLoaded() {}
    public void onAdClicked() {}
}
