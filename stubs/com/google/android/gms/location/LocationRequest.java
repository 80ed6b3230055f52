// Stand-in for Google Play services' LocationRequest: holds the requested update interval, which
// the stand-in FusedLocationProviderClient passes to Android's LocationManager.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** Accepted and not used: the GPS provider is asked at the plain interval. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** Accepted and not used: every priority is served by the GPS provider. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    long getInterval() {
        return interval;
    }
}
