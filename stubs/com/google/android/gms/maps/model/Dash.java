// Stand-in for the Google Maps SDK class Dash (no map renderer here): a PatternItem that keeps
// the length in px of a dash.
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {

    public Dash(float length) {
        super(length);
    }
}
