/*
 * Stand-in for Google Mobile Ads (play-services-ads isn't served here): no ad network is reached.
 * What a banner and an interstitial share. A load answers later on the main thread, as the real
 * one does: loaded when a unit id is set, failed when it is empty.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class Ad {
    AdListener adListener = new AdListener() {
    };
    String adUnitId;
    boolean loaded;

    void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = adUnitId != null && !adUnitId.isEmpty();
                if (loaded) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(new LoadAdError("No ad unit id is set"));
                }
            }
        });
    }
}
