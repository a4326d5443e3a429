/*
 * Stand-in for Google Mobile Ads' banner (play-services-ads isn't served here): no ad network is
 * reached and nothing is drawn; it takes the banner's size. A click on a loaded banner reports
 * onAdClicked and onAdOpened.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private final Ad ad = new Ad();
    private AdSize adSize = new AdSize(0, 0);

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
        this.adSize = adSize;
    }

    /** Takes the banner's size, as the real one does. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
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
