/*
 * Stand-in for the mobile ads service (com.google.android.gms:play-services-ads, not served here
 * and not rebuilt): just the members InterstitialActivity calls. No ad is ever served.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
