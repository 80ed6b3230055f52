// Stand-in for the StartApp SDK's StartAppAd: there is no ad service here, so no splash and no
// interstitial is ever shown.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public static void disableSplash() {
    }

    public static void showAd(Context context) {
    }
}
