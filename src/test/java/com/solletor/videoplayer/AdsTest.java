/*
 * Checks ads on the album list and gallery screens on AppTest's simulated phone. The album list
 * shows its native ad container only while a network is active. The gallery fills its native ad
 * with a title and an AdChoices view. It keeps the Facebook interstitial loaded and the AdMob one
 * unloaded, and tapping search uses up the Facebook one.
 */
package com.solletor.videoplayer;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.InterstitialAd;
import com.solletor.videoplayer.Activity.AlbumListActivity;
import com.solletor.videoplayer.Activity.VideoGalleryActivity;
import com.solletor.videoplayer.Model.Album;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTest {

    @Test
    public void theAlbumListShowsItsAdOnlyOnline() {
        assertEquals(View.VISIBLE, startList().findViewById(R.id.native_ad_container).getVisibility());
        // With no active network, a freshly started list screen must hide the container, so the
        // state is read when the screen is created.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, startList().findViewById(R.id.native_ad_container).getVisibility());
    }

    @Test
    public void theGalleryFillsItsNativeAdAndShowsItsInterstitials() {
        VideoGalleryActivity gallery = Robolectric.buildActivity(VideoGalleryActivity.class,
                new Intent(app, VideoGalleryActivity.class).putExtra("album", new Album())).setup().get();
        ViewGroup container = gallery.findViewById(R.id.native_ad_container);
        assertNotNull(container.getChildAt(0).findViewById(R.id.native_ad_title));
        assertTrue(((ViewGroup) container.findViewById(R.id.ad_choices_container)).getChildAt(0) instanceof AdChoicesView);
        // The interstitials are fetched by field name through reflection, so renaming
        // mInterstitialAdMob or interstitialAdFB in the gallery breaks this test.
        assertFalse(ReflectionHelpers.<com.google.android.gms.ads.InterstitialAd>getField(gallery, "mInterstitialAdMob").isLoaded());
        InterstitialAd interstitial = ReflectionHelpers.getField(gallery, "interstitialAdFB");
        assertTrue(interstitial.isAdLoaded());
        // Tapping search shows the loaded interstitial, after which it no longer reports itself
        // loaded.
        gallery.findViewById(R.id.search).performClick();
        assertFalse(interstitial.isAdLoaded());
    }
}
