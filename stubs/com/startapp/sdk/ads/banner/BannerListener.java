// Stand-in for the StartApp SDK's BannerListener: the events a banner reports to the app. The
// stand-in Banner loads no ad, so it reports none of them.
package com.startapp.sdk.ads.banner;

import android.view.View;

public interface BannerListener {

    void onReceiveAd(View banner);

    void onFailedToReceiveAd(View banner);

    void onImpression(View banner);

    void onClick(View banner);
}
