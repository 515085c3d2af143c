// A stand-in for Google Maps with only the members the app calls (see README, "Stand-ins").
package com.google.android.gms.maps;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for Google Maps' GoogleMap (no served version of Google Maps fits the support
 * library). It draws no tiles: each marker added shows as one line with its title in the map
 * fragment's view, and the camera is only remembered.
 */
public final class GoogleMap {

    private final ViewGroup mMarkerViews;
    private CameraUpdate mCamera;

    GoogleMap(ViewGroup markerViews) {
        mMarkerViews = markerViews;
    }

    public void addMarker(MarkerOptions options) {
        TextView marker = new TextView(mMarkerViews.getContext());
        marker.setText(options.getTitle());
        mMarkerViews.addView(marker);
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
    }
}
