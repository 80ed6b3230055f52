// Stand-in for the StartApp SDK's StartAppSDK: an ad service with no network here, so init
// only accepts the app id and sets nothing up.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
