// Stand-in for the Google Maps SDK class MapsInitializer (no map renderer here): there is no
// map library to set up, so initialize keeps nothing and does nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
