// Stand-in for the Google Maps SDK class CameraUpdateFactory (no map renderer here): makes the
// camera updates the app uses; each keeps the fields of the camera it does not set.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(camera -> CameraPosition.builder(camera).target(latLng).build());
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(camera -> CameraPosition.builder(camera).target(latLng).zoom(zoom).build());
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(camera -> cameraPosition);
    }
}
