package com.google.android.gms.ads;

/** Stand-in for the ads SDK's full-screen callback: no-op callbacks for callers to override. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}
    public void onAdShowedFullScreenContent() {}
}
