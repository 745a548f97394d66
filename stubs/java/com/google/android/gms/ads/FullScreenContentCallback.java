/*
 * Stand-in for the mobile ads service (com.google.android.gms:play-services-ads, not served here
 * and not rebuilt): just the members InterstitialActivity calls. No ad is ever served.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
