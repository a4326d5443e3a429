/*
 * Stand-in for Google Mobile Ads' interstitial (play-services-ads isn't served here): no ad network
 * is reached and nothing is drawn. Shown while loaded, it reports onAdOpened, then onAdClosed, as
 * nobody is there to watch it.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final Ad ad = new Ad();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        ad.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        ad.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        ad.load();
    }

    public boolean isLoaded() {
        return ad.loaded;
    }

    public void show() {
        if (ad.loaded) {
            ad.loaded = false;
            ad.adListener.onAdOpened();
            ad.adListener.onAdClosed();
        }
    }
}
