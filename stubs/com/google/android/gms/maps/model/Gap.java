// Stand-in for the Google Maps SDK class Gap (no map renderer here): a PatternItem that keeps
// the length in px of a gap.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    public Gap(float length) {
        super(length);
    }
}
