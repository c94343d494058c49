// Stand-in for the Google Maps Android API, which is not served here: lets the map widget run and be tested.
package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps library (not served here): a latitude/longitude pair in degrees.
 * Latitude is clamped to [-90, 90], longitude wrapped into [-180, 180).
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        this.longitude = longitude >= -180.0 && longitude < 180.0 ? longitude
                : ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }
}
