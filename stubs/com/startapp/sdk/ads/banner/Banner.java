// Stand-in for the StartApp SDK's Banner: a View that loads and shows no ad and takes no height,
// so the layout it is added to looks as it would without ads. A tap on it is an ad click, which
// goes to the listener.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {

    public Banner(Context context, BannerListener listener) {
        super(context);
        setOnClickListener(listener::onClick);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }
}
