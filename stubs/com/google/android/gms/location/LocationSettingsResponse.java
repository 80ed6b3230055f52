// Stand-in for Google Play services' LocationSettingsResponse: the result of a successful
// settings check by the stand-in SettingsClient; it carries nothing.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
