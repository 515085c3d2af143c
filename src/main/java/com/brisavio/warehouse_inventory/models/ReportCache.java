package com.brisavio.warehouse_inventory.models;

import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventory;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the backend to cache the report of one inventory of a warehouse (it writes it to Google
 * Drive). A trailer inventory goes by its backend id.
 */
public class ReportCache {

    @SerializedName("report_type")
    private String reportType;

    @SerializedName("inventory_id")
    private int inventoryId;

    @SerializedName("node_id")
    private Integer nodeId;

    @SerializedName("node_name")
    private String nodeName;

    public ReportCache(DockInventory inventory, Warehouse warehouse) {
        this("dock_inventory", inventory.getId(), warehouse);
    }

    public ReportCache(TrailerInventory inventory, Warehouse warehouse) {
        this("trailer_inventory", inventory.getAid(), warehouse);
    }

    private ReportCache(String reportType, int inventoryId, Warehouse warehouse) {
        this.reportType = reportType;
        this.inventoryId = inventoryId;
        this.nodeId = warehouse.getId();
        this.nodeName = warehouse.getLongName();
    }
}
