package com.brisavio.warehouse_inventory.models;

import com.google.gson.annotations.SerializedName;
import com.brisavio.warehouse_inventory.helpers.Base;

/**
 * One counted entry of a dock inventory: a commodity of a load, its count and the row it stands
 * in. The load and commodity details are read from the backend with it. It travels to
 * LoadSearchFragment in a Bundle, so it stays Serializable through Base.
 */
public class DockInventoryRecord extends Base {

    /**
     * Null until the backend has created the record.
     */
    @SerializedName("id")
    private Integer id;

    @SerializedName("load_id")
    private int loadId;

    @SerializedName("dock_inventory_id")
    private int dockInventoryId;

    @SerializedName("commodity_id")
    private Integer commodityId;

    @SerializedName("count")
    private Integer count;

    @SerializedName("row")
    private String row;

    /**
     * The commodity's whole pallet count, shown as "count of commodityCount".
     */
    @SerializedName("commodity_count")
    private Integer commodityCount;

    @SerializedName("service_level")
    private String serviceLevel;

    /**
     * An empty string for a load that needs no reefer.
     */
    @SerializedName("reefer_temp")
    private String reeferTemp;

    @SerializedName("delivery_date")
    private String deliveryDate;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("split")
    private boolean split;

    public DockInventoryRecord(int loadId, int dockInventoryId) {
        this.loadId = loadId;
        this.dockInventoryId = dockInventoryId;
    }

    public Integer getId() {
        return id;
    }

    public int getLoadId() {
        return loadId;
    }

    public int getDockInventoryId() {
        return dockInventoryId;
    }

    public Integer getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(Integer commodityId) {
        this.commodityId = commodityId;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getRow() {
        return row;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public Integer getCommodityCount() {
        return commodityCount;
    }

    public void setCommodityCount(Integer commodityCount) {
        this.commodityCount = commodityCount;
    }

    public String getServiceLevel() {
        return serviceLevel;
    }

    public String getReeferTemp() {
        return reeferTemp;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getFormattedDeliveryDate() {
        return formatDate(deliveryDate);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean getSplit() {
        return split;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }
}
