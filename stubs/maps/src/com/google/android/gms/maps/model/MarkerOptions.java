// A stand-in for Google Maps with only the members the app calls (see README, "Stand-ins").
package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions (no served version of Google Maps fits the support
 * library): where a marker goes and the title it shows, set fluently.
 */
public final class MarkerOptions {

    private LatLng mPosition;
    private String mTitle;

    public MarkerOptions position(LatLng latLng) {
        mPosition = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }
}
