/*
 * Stand-in for Google Mobile Ads' banner (play-services-ads isn't served here): no ad network is
 * reached and nothing is drawn. A click on a loaded banner reports onAdClicked and onAdOpened.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private final Ad ad = new Ad();

    public AdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.loaded) {
                    ad.adListener.onAdClicked();
                    ad.adListener.onAdOpened();
                }
            }
        });
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        ad.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        if (ad.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        }
        ad.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return ad.adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        ad.load();
    }
}
