// Stand-in for the Google Maps SDK class BitmapDescriptor (no map renderer here): keeps the
// bitmap or the drawable resource id an icon was made from; nothing draws it.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
