// Stand-in for the Google Maps SDK class PatternItem (no map renderer here): keeps the length in
// px of one dash or gap of a stroke pattern; nothing draws it.
package com.google.android.gms.maps.model;

public class PatternItem {
    final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
