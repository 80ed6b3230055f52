// Stand-in for the Google Maps SDK class Polyline (no map renderer here): keeps a copy of the
// options' points, width, colour, clickable flag and pattern, a tag, and the map's list of
// polylines, from which remove() takes it.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final float width;
    private int color;
    private final boolean clickable;
    private final List<PatternItem> pattern;
    private final List<Polyline> shownOn;
    private Object tag;

    public Polyline(PolylineOptions options, List<Polyline> shownOn) {
        points = new ArrayList<>(options.getPoints());
        width = options.width;
        color = options.color;
        clickable = options.clickable;
        pattern = options.pattern;
        this.shownOn = shownOn;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isClickable() {
        return clickable;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        shownOn.remove(this);
    }
}
