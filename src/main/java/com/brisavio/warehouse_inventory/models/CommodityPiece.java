/*
 * Holds a commodity piece read by Gson: its count, its warehouse location, its dispatch date and
 * the cargo consolidation it belongs to. hasUpdate tells whether a map update can be reached
 * through the consolidation. daysOnDock measures whole days from dispatch to the current time.
 */
package com.brisavio.warehouse_inventory.models;

import com.google.gson.annotations.SerializedName;
import com.brisavio.warehouse_inventory.helpers.Base;

import java.util.Calendar;
import java.util.Date;

public class CommodityPiece extends Base {

    @SerializedName("id")
    private Integer id;

    @SerializedName("count")
    private Integer count;

    @SerializedName("location")
    private Warehouse location;

    @SerializedName("dispatch_date")
    private Date dispatchDate;

    @SerializedName("cargo_consolidation")
    private CargoConsolidation cargoConsolidation;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Warehouse getLocation() {
        return location;
    }

    public void setLocation(Warehouse location) {
        this.location = location;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getDispatchDate() {
        return dispatchDate;
    }

    public void setDispatchDate(String dispatchDateStr) {
        this.dispatchDate = parseDate(dispatchDateStr);
    }

    /**
     * Checks both links, so a caller can use getCargoConsolidation().getLastMapUpdate() without a
     * null check after this returns true.
     */
    public boolean hasUpdate() {
        return cargoConsolidation != null && cargoConsolidation.getLastMapUpdate() != null;
    }

    public int daysOnDock() {
        if (dispatchDate == null) return 0;

        Date currentDate = Calendar.getInstance().getTime();
        // Integer division truncates to whole days. A dispatch 36 hours ago gives 129,600,000 ms /
        // 86,400,000 = 1.
        int days = (int) (((currentDate.getTime() - dispatchDate.getTime()) / (1000 * 60 * 60 * 24)));
        // A dispatch date in the future gives a negative count, which is reported as 100.
        return (days < 0) ? 100 : days;
    }

    public CargoConsolidation getCargoConsolidation() {
        return cargoConsolidation;
    }

    public void setCargoConsolidation(CargoConsolidation cargoConsolidation) {
        this.cargoConsolidation = cargoConsolidation;
    }
}
