/*
 * Ties a map position, id and name to a running count that starts at zero. incCount adds a delta,
 * which can be negative, and setCount replaces the count.
 */
package com.brisavio.warehouse_inventory.models;

import com.google.android.gms.maps.model.LatLng;
import com.brisavio.warehouse_inventory.helpers.Base;

public class MarkerHolder extends Base {

    private int id;
    private LatLng latLng;
    private String name;
    private int count;

    public MarkerHolder(int id, LatLng latLng, String name) {
        this.id = id;
        this.latLng = latLng;
        this.name = name;
        this.count = 0;
    }

    public int getId() {
        return id;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void incCount(int delta) {
        this.count += delta;
    }

    public String getName() {
        return name;
    }
}
