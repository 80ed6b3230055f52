// Stand-in for the Google Maps SDK class CameraUpdate (no map renderer here): keeps how it
// changes a camera; GoogleMap.moveCamera and animateCamera apply it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.UnaryOperator;

public final class CameraUpdate {
    final UnaryOperator<CameraPosition> change;

    CameraUpdate(UnaryOperator<CameraPosition> change) {
        this.change = change;
    }
}
