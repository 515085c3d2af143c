package com.brisavio.warehouse_inventory.trailerdb.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.brisavio.warehouse_inventory.helpers.Base;
import com.brisavio.warehouse_inventory.models.Warehouse;
import com.brisavio.warehouse_inventory.users.data.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@Entity(tableName = "trailer_inventories")
public class TrailerInventory extends Base {

    /**
     * Local row id; Room treats 0 as unset and SQLite assigns one on insert. Its JSON name is
     * client_id, whereas JSON id maps to aid below.
     */
    @PrimaryKey(autoGenerate = true)
    @SerializedName("client_id")
    private int id;
    @ColumnInfo(name = "aid")
    @SerializedName("id")
    private int aid;
    @SerializedName("date")
    @ColumnInfo(name = "date")
    private String date;
    @SerializedName("person_id")
    @ColumnInfo(name = "person_id")
    private int personId;
    @SerializedName("node_id")
    @ColumnInfo(name = "node_id")
    private int nodeId;
    @SerializedName("person_name")
    @ColumnInfo(name = "person_name")
    private String personName;
    @SerializedName("node_name")
    @ColumnInfo(name = "node_name")
    private String nodeName;

    /**
     * The boxed flags start as false, and syncPending starts as true, but a null read from a row
     * or from JSON can still replace them.
     */
    @SerializedName("deleted")
    @ColumnInfo(name = "deleted")
    private Boolean deleted = false;

    @SerializedName("archived")
    @ColumnInfo(name = "archived")
    private Boolean archived = false;

    /**
     * Excluded from the table, so it is null after a row is loaded from the database and is filled
     * only through JSON or the setter.
     */
    @Ignore
    @SerializedName("trailer_inventory_records")
    private List<TrailerInventoryRecord> trailerInventoryRecords;

    @SerializedName("sync_pending")
    @ColumnInfo(name = "sync_pending")
    private Boolean syncPending = true;

    @ColumnInfo(name = "trailer_inventory_records_count")
    private int trailerInventoryRecordsCount;

    @ColumnInfo(name = "trailer_inventory_records_synced_count")
    private int trailerInventoryRecordsSyncedCount;

    /**
     * Leaves every field at its declared default: ids and counters 0, deleted and archived false,
     * syncPending true, and names, date and record list null.
     */
    public TrailerInventory() {

    }

    /**
     * The warehouse id is unboxed into the int node id, so a warehouse with a null id throws
     * NullPointerException here. The person name is the first and last name joined by one space; a
     * null part prints as the text null, so a null last name gives the first name followed by "
     * null".
     */
    public TrailerInventory(Warehouse warehouse, User user) {
        this.nodeId = warehouse.getId();
        this.personId = user.getId();
        this.nodeName = warehouse.getLongName();
        this.personName = String.format("%s %s", user.getFirstName(), user.getLastName());
        this.syncPending = true;
        this.aid = 0; //customized realization of null locally
        Date date = new Date();
        // Current local time as text, ending in a numeric zone offset such as +0200;
        // getFormattedDate and getFileNameTime later hand this string to the Base helpers.
        this.date = fmt.format(date);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getPersonId() {
        return personId;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getArchived() {
        return archived;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public Boolean getSyncPending() {
        // A null flag reads as false, so isFullySynced and other callers never unbox null.
        return syncPending == null ? false : syncPending;
    }

    public void setSyncPending(Boolean syncPending) {
        this.syncPending = syncPending;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getFormattedDate() {
        return formatDateTime(date);
    }

    public List<TrailerInventoryRecord> getTrailerInventoryRecords() {
        return trailerInventoryRecords;
    }

    public void setTrailerInventoryRecords(List<TrailerInventoryRecord> trailerInventoryRecords) {
        this.trailerInventoryRecords = trailerInventoryRecords;
    }

    public int getTrailerInventoryRecordsCount() {
        return trailerInventoryRecordsCount;
    }

    public void setTrailerInventoryRecordsCount(int trailerInventoryRecordsCount) {
        this.trailerInventoryRecordsCount = trailerInventoryRecordsCount;
    }

    public int getTrailerInventoryRecordsSyncedCount() {
        return trailerInventoryRecordsSyncedCount;
    }

    public void setTrailerInventoryRecordsSyncedCount(int trailerInventoryRecordsSyncedCount) {
        this.trailerInventoryRecordsSyncedCount = trailerInventoryRecordsSyncedCount;
    }

    public boolean isFullySynced() {
        return !getSyncPending() && trailerInventoryRecordsSyncedCount == 0;
    }

    /**
     * Yields date, a literal T, time and an RFC 822 offset such as -0500. It is static, so one
     * instance serves every inventory.
     */
    private static final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZ");

    public String getFileNameTime() {
        return formatFileTimestamp(date);
    }
}
