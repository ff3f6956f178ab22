/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not served
 * here. It shows no ads and reaches no server: requests are answered on the main thread, loaded,
 * or failed with ERROR_CODE_INVALID_REQUEST when the ad unit id is empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A banner: a plain grey strip of the banner's height once loaded.
 */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdServer.answer(adUnitId, adListener, new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(Color.DKGRAY);
                setMinimumHeight(Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density));
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        adListener = null;
    }
}
