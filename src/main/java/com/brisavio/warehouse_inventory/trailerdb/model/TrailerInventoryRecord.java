/*
 * Holds one trailer line of an inventory as a Room row and a Gson object, linked to its parent by
 * the local inventory id. The table declares a foreign key from trailer_inventory_id to
 * trailer_inventories.id with cascade delete, so removing an inventory row also removes its
 * records. An index on that column serves lookups by parent. Each record carries two pairs of ids:
 * the local ones, id and trailerInventoryId, and the server's, aid and aTrailerInventoryId. Their
 * JSON names are crossed, so JSON id and trailer_inventory_id land in the a-prefixed fields, and
 * client_id and client_trailer_inventory_id fill the local ones.
 */
package com.brisavio.warehouse_inventory.trailerdb.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity(tableName = "trailer_inventory_records",
        indices = {@Index(value = "trailer_inventory_id")},
        foreignKeys = @ForeignKey(entity = TrailerInventory.class,
                parentColumns = "id",
                childColumns = "trailer_inventory_id",
                onDelete = ForeignKey.CASCADE)
)
public class TrailerInventoryRecord implements Serializable {

    // Left at 0, Room treats it as unset and SQLite assigns the next row id on insert; a non-zero
    // value is inserted as given and must not clash with an existing row.
    @PrimaryKey(autoGenerate = true)
    @SerializedName("client_id")
    private int id;

    @ColumnInfo(name = "aid")
    @SerializedName("id") //comes from back-end
    private int aid;

    // The local parent id, which the foreign key ties to trailer_inventories.id; it has to name an
    // existing inventory row when foreign keys are enforced, or the insert fails.
    @SerializedName("client_trailer_inventory_id")
    @ColumnInfo(name = "trailer_inventory_id")
    private int trailerInventoryId;

    // The server's inventory id, separate from the local link above; 0 until a value arrives
    // through JSON or the setter.
    @SerializedName("trailer_inventory_id")
    @ColumnInfo(name = "a_trailer_inventory_id")
    private int aTrailerInventoryId; //proper trailer_inventory_id (above is for local inventory)

    @SerializedName("seal_number")
    @ColumnInfo(name = "seal_number")
    private String sealNumber;

    @SerializedName("asset_prefix")
    @ColumnInfo(name = "asset_prefix")
    private String assetPrefix;

    @SerializedName("asset_number")
    @ColumnInfo(name = "asset_number")
    private String assetNumber;

    @SerializedName("asset_id")
    @ColumnInfo(name = "asset_id")
    private int assetId;

    @SerializedName("notes")
    @ColumnInfo(name = "notes")
    private String notes;

    // Both temperatures are kept as text, so this class does no numeric parsing, range checks or
    // unit handling on them.
    @SerializedName("temp_running")
    @ColumnInfo(name = "temp_running")
    private String tempRunning;

    @SerializedName("temp_set")
    @ColumnInfo(name = "temp_set")
    private String tempSet;

    // Primitive flags default to false, except this one, which starts true; JSON without these
    // keys leaves the defaults in place, and JSON null cannot reach them because they are
    // primitives.
    @SerializedName("sync_pending")
    @ColumnInfo(name = "sync_pending")
    private boolean syncPending = true;

    @SerializedName("deleted")
    @ColumnInfo(name = "deleted")
    private boolean deleted;

    @SerializedName("reefer_running")
    @ColumnInfo(name = "reefer_running")
    private boolean reeferRunning;

    @SerializedName("loaded")
    @ColumnInfo(name = "loaded")
    private boolean loaded;

    @SerializedName("clean")
    @ColumnInfo(name = "clean")
    private boolean clean;

    @SerializedName("asset_type_id")
    @ColumnInfo(name = "asset_type_id")
    private int assetTypeId;

    // Prints only id, assetId and notes; the server ids, parent link and flags do not show in
    // output built from this.
    @Override
    public String toString() {
        return "TrailerInventoryRecord{" +
                "id=" + id +
                ", assetId='" + assetId + '\'' +
                ", notes='" + notes + '\'' +
                '}';
    }

    public boolean isSyncPending() {
        return syncPending;
    }

    public void setSyncPending(boolean syncPending) {
        this.syncPending = syncPending;
    }

    public boolean isClean() {
        return clean;
    }

    public void setClean(boolean clean) {
        this.clean = clean;
    }

    public String getSealNumber() {
        return sealNumber;
    }

    public void setSealNumber(String sealNumber) {
        this.sealNumber = sealNumber;
    }

    public String getTempRunning() {
        return tempRunning;
    }

    public void setTempRunning(String tempRunning) {
        this.tempRunning = tempRunning;
    }

    public String getTempSet() {
        return tempSet;
    }

    public void setTempSet(String tempSet) {
        this.tempSet = tempSet;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getAssetId() {
        return assetId;
    }

    public void setAssetId(int assetId) {
        this.assetId = assetId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTrailerInventoryId() {
        return trailerInventoryId;
    }

    public void setTrailerInventoryId(int trailerInventoryId) {
        this.trailerInventoryId = trailerInventoryId;
    }

    public String getAssetPrefix() {
        return assetPrefix;
    }

    public void setAssetPrefix(String assetPrefix) {
        this.assetPrefix = assetPrefix;
    }

    public String getAssetNumber() {
        return assetNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public boolean isReeferRunning() {
        return reeferRunning;
    }

    public void setReeferRunning(boolean reeferRunning) {
        this.reeferRunning = reeferRunning;
    }

    public int getAssetTypeId() {
        return assetTypeId;
    }

    public void setAssetTypeId(int assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getATrailerInventoryId() {
        return aTrailerInventoryId;
    }

    public void setATrailerInventoryId(int aTrailerInventoryId) {
        this.aTrailerInventoryId = aTrailerInventoryId;
    }
}
