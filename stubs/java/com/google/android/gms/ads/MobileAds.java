package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ads SDK (not served here): it never has an ad. */
public class MobileAds {
    public static void initialize(Context context, String appId) {}
}
