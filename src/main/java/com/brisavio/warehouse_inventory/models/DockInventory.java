package com.brisavio.warehouse_inventory.models;

import com.google.gson.annotations.SerializedName;
import com.brisavio.warehouse_inventory.helpers.Base;

/**
 * One dock inventory of a warehouse, as the backend lists it. It travels to
 * DockInventoryRecordActivity in a Bundle, so it stays Serializable through Base.
 */
public class DockInventory extends Base {

    @SerializedName("id")
    private int id;

    /**
     * The creation time as the backend sends it, e.g. "2024-05-01T14:03:00Z".
     */
    @SerializedName("date")
    private String date;

    @SerializedName("person_name")
    private String personName;

    @SerializedName("node_name")
    private String nodeName;

    public int getId() {
        return id;
    }

    public String getPersonName() {
        return personName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getFormattedDate() {
        return formatDateTime(date);
    }
}
