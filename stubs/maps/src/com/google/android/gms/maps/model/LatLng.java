// A stand-in for Google Maps with only the members the app calls (see README, "Stand-ins").
package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLng (no served version of Google Maps fits the support library):
 * a point given in degrees.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
