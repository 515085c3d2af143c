package com.brisavio.warehouse_inventory.models;

import com.google.gson.annotations.SerializedName;
import com.brisavio.warehouse_inventory.helpers.Base;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The part of a load bound for one destination, split into pieces where it lies in several places.
 * It travels to CommodityDetailActivity in a Bundle, so it stays Serializable through Base.
 */
public class Commodity extends Base {

    @SerializedName("id")
    private Integer id;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    /**
     * Pallets in all pieces together.
     */
    @SerializedName("count")
    private Integer count;

    /**
     * The delivery day as the backend sends it, e.g. "2024-05-03".
     */
    @SerializedName("delivery_date")
    private String deliveryDate;

    @SerializedName("split")
    private boolean split;

    @SerializedName("commodity_pieces")
    private List<CommodityPiece> commodityPieces;

    /**
     * The radio button state in the commodity list, set by the app, never read from JSON.
     */
    private transient boolean selected;

    public Integer getId() {
        return id;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public Integer getCount() {
        return count;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public String getFormattedDeliveryDate() {
        return formatDate(deliveryDate);
    }

    /**
     * Counts whole days from the start of today to the delivery day: 0 today, 1 tomorrow, -1
     * yesterday. Both ends are local midnights, so the count is rounded to absorb a daylight saving
     * hour. A missing or unparsable date gives 0.
     */
    public int getDeliveryDays() {
        if (deliveryDate == null) return 0;
        Date date = parseDate(reformatDateString(deliveryDate));
        if (date == null) return 0;

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return (int) Math.round((date.getTime() - today.getTimeInMillis()) / (1000.0 * 60 * 60 * 24));
    }

    public boolean isSplit() {
        return split;
    }

    public List<CommodityPiece> getCommodityPieces() {
        return commodityPieces;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
