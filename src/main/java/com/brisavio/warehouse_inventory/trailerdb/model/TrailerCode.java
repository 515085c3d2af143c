/*
 * A Room entity and Gson model for one trailer code. Each field maps to a JSON key through
 * SerializedName and to a table column through ColumnInfo. An object parsed from the backend can
 * therefore be stored as it is.
 */
package com.brisavio.warehouse_inventory.trailerdb.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * A trailer prefix (for example "WARZ") with the asset type it belongs to, kept in the
 * "trailer_codes" table for the prefix spinner.
 */
@Entity(tableName = "trailer_codes")
public class TrailerCode {

    /**
     * The backend's id serves as the primary key and is not generated locally. Storing a code
     * whose id already exists clashes with the stored row.
     */
    @PrimaryKey
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    @ColumnInfo(name = "name")
    private String name;

    @SerializedName("asset_type_id")
    @ColumnInfo(name = "asset_type_id")
    private int assetTypeId;

    /**
     * Room builds rows through this empty constructor and the setters.
     */
    public TrailerCode() {}

    /**
     * Ignore keeps Room from using this constructor, leaving it for code that builds codes by
     * hand.
     */
    @Ignore
    public TrailerCode(int id, String name, int assetTypeId) {
        this.id = id;
        this.name = name;
        this.assetTypeId = assetTypeId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAssetTypeId() {
        return assetTypeId;
    }

    public void setAssetTypeId(int assetTypeId) {
        this.assetTypeId = assetTypeId;
    }
}
