package com.brisavio.warehouse_inventory.models;

import com.google.gson.annotations.SerializedName;
import com.brisavio.warehouse_inventory.helpers.Base;

import java.util.List;

/**
 * A load found by its id, with the commodities it carries.
 */
public class LoadSearch extends Base {

    @SerializedName("id")
    private int id;

    @SerializedName("service_level")
    private String serviceLevel;

    /**
     * An empty string for a load that needs no reefer.
     */
    @SerializedName("reefer_temp")
    private String reeferTemp;

    @SerializedName("commodities")
    private List<Commodity> commodities;

    /**
     * The scanned code that led to this search, set by the app, never read from JSON.
     */
    private transient QRLoad qrLoad;

    public int getId() {
        return id;
    }

    public String getServiceLevel() {
        return serviceLevel;
    }

    public String getReeferTemp() {
        return reeferTemp;
    }

    public List<Commodity> getCommodities() {
        return commodities;
    }

    public QRLoad getQrLoad() {
        return qrLoad;
    }

    public void setQrLoad(QRLoad qrLoad) {
        this.qrLoad = qrLoad;
    }
}
