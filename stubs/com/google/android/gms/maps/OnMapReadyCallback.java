// Stand-in for the Google Maps SDK interface OnMapReadyCallback (no map renderer here):
// SupportMapFragment.getMapAsync hands its GoogleMap to it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
