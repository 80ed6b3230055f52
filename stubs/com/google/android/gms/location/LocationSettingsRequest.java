// Stand-in for Google Play services' LocationSettingsRequest: the stand-in SettingsClient checks
// only that the GPS provider is on, so the request carries nothing of its requests.
package com.google.android.gms.location;

public class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
