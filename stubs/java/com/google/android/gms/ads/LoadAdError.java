package com.google.android.gms.ads;

/** Stand-in for the ads SDK's load error; every load of the stand-in ends in one (no fill). */
public class LoadAdError {
}
