// Stand-in for Google Mobile Ads' MobileAds (an ad service, not rebuilt here): starting the SDK
// does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
