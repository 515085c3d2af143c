// A stand-in for Google Maps with only the members the app calls (see README, "Stand-ins").
package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback (no served version of Google Maps fits the support
 * library): told once the map of a SupportMapFragment can be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
