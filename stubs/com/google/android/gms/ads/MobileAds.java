package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads entry point, which is not served here: initializing does
 * nothing.
 */
public class MobileAds {

    /**
     * The real call starts the Mobile Ads SDK; both arguments are ignored here.
     */
    public static void initialize(Context context, String appId) {
    }
}
