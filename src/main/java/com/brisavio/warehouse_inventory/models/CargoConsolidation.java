/*
 * Holds a cargo consolidation read by Gson: an optional asset id, start and end times, and the
 * latest map update. The time setters take text and convert it through parseDate from Base.
 * getFormattedEndTime passes the formatted end time through formatDateTime and adds an "ETA: "
 * label.
 */
package com.brisavio.warehouse_inventory.models;

import com.google.gson.annotations.SerializedName;
import com.brisavio.warehouse_inventory.helpers.Base;

import java.util.Date;
import java.util.Locale;

public class CargoConsolidation extends Base {

    @SerializedName("id")
    private int id;

    @SerializedName("asset_id")
    private Integer assetID;

    @SerializedName("start_time")
    private Date startTime;

    @SerializedName("end_time")
    private Date endTime;

    @SerializedName("last_map_update")
    private MapUpdate lastMapUpdate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Boxed Integer, so a consolidation without an asset holds null instead of 0.
     */
    public Integer getAssetID() {
        return assetID;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTimeStr) {
        this.startTime = parseDate(startTimeStr);
    }

    public void setAssetID(Integer assetID) {
        this.assetID = assetID;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTimeStr) {
        this.endTime = parseDate(endTimeStr);
    }

    public MapUpdate getLastMapUpdate() {
        return lastMapUpdate;
    }

    public void setLastMapUpdate(MapUpdate lastMapUpdate) {
        this.lastMapUpdate = lastMapUpdate;
    }

    public String getFormattedEndTime() {
        String dateTimeString = formatDateTime(endTime);
        // An empty formatted time is returned as it is, with no "ETA: " label.
        return dateTimeString.isEmpty() ?  dateTimeString : String.format(Locale.US, "ETA: %s", dateTimeString);
    }
}
