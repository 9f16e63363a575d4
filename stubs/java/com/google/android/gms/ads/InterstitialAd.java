// Stand-in for Google Mobile Ads (not served here): only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * loadAd delivers at once an ad with no creative; show() shows nothing, and the ad, once shown,
 * is no longer loaded.
 */
public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored; the SDK requests ads for this unit.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        listener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        listener.onAdOpened();
    }
}
