// Stand-in for the Facebook Audience Network SDK (not served here): only the members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * loadAd delivers at once an ad with no creative: no texts and no icon.
 */
public class NativeAd implements Ad {
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onAdLoaded(this);
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    /**
     * There is no icon to fetch.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    /**
     * Attaches nothing; in the SDK, tapping these views opens the ad.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public static class Image {
    }
}
