package com.brisavio.warehouse_inventory.models;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.brisavio.warehouse_inventory.helpers.Base;

/**
 * A node from the backend, cached in the "warehouses" table. Only nodes with node type 1 are
 * offered as warehouses in the main menu. Every column may be NULL, so the numbers are boxed.
 */
@Entity(tableName = "warehouses")
public class Warehouse extends Base {

    /**
     * The key comes from the backend rather than from Room, so the same node always has the same
     * key.
     */
    @PrimaryKey
    @SerializedName("id")
    private Integer id;

    @SerializedName("long_name")
    @ColumnInfo(name = "long_name")
    private String longName;

    @SerializedName("short_name")
    @ColumnInfo(name = "short_name")
    private String shortName;

    @SerializedName("node_type_id")
    @ColumnInfo(name = "node_type_id")
    private Integer nodeTypeId;

    /**
     * lat and lng are boxed Floats and stay null when the JSON or the row has no value.
     */
    @SerializedName("lat")
    @ColumnInfo(name = "lat")
    private Float lat;

    @SerializedName("lng")
    @ColumnInfo(name = "lng")
    private Float lng;

    /**
     * The parameter names match the fields, which lets Room pass id and short_name in here. Every
     * other field starts as null.
     */
    public Warehouse(Integer id, String shortName) {
        this.id = id;
        this.shortName = shortName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getShortName() {
        return shortName;
    }

    public Integer getNodeTypeId() {
        return nodeTypeId;
    }

    public void setNodeTypeId(Integer nodeTypeId) {
        this.nodeTypeId = nodeTypeId;
    }

    public Float getLat() {
        return lat;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public Float getLng() {
        return lng;
    }

    public void setLng(Float lng) {
        this.lng = lng;
    }
}
