/*
 * Stand-in for Google Mobile Ads (play-services-ads isn't served here): why an ad didn't load.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
