// Stand-in for the Google Maps SDK class Polygon (no map renderer here): keeps a copy of the
// options' outline points and fill colour; nothing draws it and the app reads nothing back.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private final int fillColor;

    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.points);
        fillColor = options.fillColor;
    }
}
