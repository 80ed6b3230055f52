/*
 * Holds the WGS84 ellipsoid constants, with flattening, squared eccentricity and semi-minor axis
 * derived in the constructor; there are only getters, so values are fixed once built.
 */
package com.dalredor.utmconverter;

public class WGS84 {
    private double a; // Major Axis Meter
    private double b; // Minor Axis Meter
    private double inverseFlattening;
    private double f; // Flattening
    private double ee;
    private double feet;

    public WGS84() {
        inverseFlattening = 298.257223563;
        // inverse flattning=298.257223563;flattening=1/298.257223563;
        a = 6378137;
        f = 1 / inverseFlattening;
        ee = 2 * f - (f * f);// Square (e) Eccentricity
        feet = 1855.3176;
        // b = a(1 - f) comes to about 6356752.314 m; f is about 0.0033528 and ee about 0.0066944.
        b = a * (1 - f);
    }

    public double getA() {
        return a;
    }

    public double getB() {
        return b;
    }

    public double getInverseFlattening() {
        return inverseFlattening;
    }

    public double getF() {
        return f;
    }

    public double getEe() {
        return ee;
    }

    public double getFeet() {
        return feet;
    }
}
