// Stand-in for the Facebook Audience Network SDK (not served here): only the members the app calls.
package com.facebook.ads;

import android.content.Context;

/**
 * loadAd delivers at once an ad with no creative; show() shows nothing, and the ad, once shown,
 * is no longer loaded.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    /**
     * Ignores placementId, which the SDK loads ads for.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        loaded = false;
        listener.onInterstitialDisplayed(this);
        return true;
    }
}
