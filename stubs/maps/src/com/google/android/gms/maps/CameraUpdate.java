// A stand-in for Google Maps with only the members the app calls (see README, "Stand-ins").
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps' CameraUpdate (no served version of Google Maps fits the support
 * library): the point a camera move centres on and its zoom level. Built by CameraUpdateFactory.
 */
public final class CameraUpdate {

    final LatLng mTarget;
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
