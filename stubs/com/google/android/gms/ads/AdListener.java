/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not served
 * here. It shows no ads and reaches no server: requests are answered on the main thread, loaded,
 * or failed with ERROR_CODE_INVALID_REQUEST when the ad unit id is empty.
 */
package com.google.android.gms.ads;

/**
 * The ad callbacks; each does nothing until overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
