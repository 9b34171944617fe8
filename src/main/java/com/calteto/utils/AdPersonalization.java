package com.calteto.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

/**
 * Whether ads are shown, and whether they may be personalized. Ads stay off until billing finds
 * that they have not been removed.
 */
public class AdPersonalization {

    public static boolean personalizedAds = true;

    private static boolean adsEnabled = false;

    public static void enableAds() {
        adsEnabled = true;
    }

    public static void disableAds() {
        adsEnabled = false;
    }

    public static boolean areAdsEnabled() {
        return adsEnabled;
    }

    /**
     * A request for non-personalized ads carries the extra "npa" = "1".
     */
    public static AdRequest buildAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!personalizedAds) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }
}
