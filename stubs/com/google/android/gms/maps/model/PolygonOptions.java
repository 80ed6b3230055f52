// Stand-in for the Google Maps SDK class PolygonOptions (no map renderer here): keeps the
// outline points, fill colour and flags the app sets; GoogleMap.addPolygon copies them.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    final List<LatLng> points = new ArrayList<>();
    int fillColor;
    boolean geodesic;
    boolean clickable;

    public PolygonOptions add(LatLng latLng) {
        points.add(latLng);
        return this;
    }

    public PolygonOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public PolygonOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public PolygonOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }
}
