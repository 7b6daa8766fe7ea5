/*
 * Static helpers for Google Mobile Ads: one starts the SDK for an activity, the other loads a
 * banner into a given AdView with a default request.
 */
package com.zalrirex.adsutility;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class AdsMobUtility {

    public static void initAdsMob(Activity activity) {
        MobileAds.initialize(activity);
    }

    public static void bannerAd(Activity activity, AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
