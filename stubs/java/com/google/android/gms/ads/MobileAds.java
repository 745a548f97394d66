/*
 * Stand-in for the mobile ads service (com.google.android.gms:play-services-ads, not served here
 * and not rebuilt): just the members InterstitialActivity calls. No ad is ever served.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
