package com.google.firebase.analytics;

import android.content.Context;

/** Stand-in for FirebaseAnalytics (not served here): it records nothing. */
public class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) { return new FirebaseAnalytics(); }
}
