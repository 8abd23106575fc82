// Stand-in for the Google Mobile Ads SDK, whose ad service can't be had here: the ad events, doing nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    /** How the stand-in answers a load: onAdLoaded, or onAdFailedToLoad without an ad unit id. */
    void reportLoad(String adUnitId) {
        if (adUnitId == null) {
            onAdFailedToLoad(0);
        } else {
            onAdLoaded();
        }
    }
}
