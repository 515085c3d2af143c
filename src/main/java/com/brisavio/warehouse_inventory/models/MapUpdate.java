/*
 * Holds one tracking event read by Gson, with the carrier code, the event text, the position, the
 * city and state, the temperature, and the time. The local time is kept as raw text. The UTC time
 * is stored as a Date parsed through parseDate from Base and shown through formatDateTime.
 * Latitude, longitude and temperature are boxed Floats, so values missing from the JSON stay null
 * and are not read as zero. getCityState joins city and state into one display string.
 */
package com.brisavio.warehouse_inventory.models;

import com.google.gson.annotations.SerializedName;
import com.brisavio.warehouse_inventory.helpers.Base;

import java.util.Date;
import java.util.Locale;

public class MapUpdate extends Base {

    @SerializedName("transaction_time_local")
    private String transactionTimeLocal;

    @SerializedName("transaction_time_utc")
    private Date transactionTimeUTC;

    @SerializedName("scac")
    private String scac;

    @SerializedName("event")
    private String event;

    @SerializedName("lat")
    private Float lat;

    @SerializedName("lng")
    private Float lng;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("temp")
    private Float temp;

    public Float getLat() {
        return lat;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public Float getLng() {
        return lng;
    }

    public void setLng(Float lng) {
        this.lng = lng;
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

    public Float getTemp() {
        return temp;
    }

    public void setTemp(Float temp) {
        this.temp = temp;
    }

    public Date getTransactionTimeUTC() {
        return transactionTimeUTC;
    }

    public void setTransactionTimeUTC(String transactionTimeUTCStr) {
        this.transactionTimeUTC = parseDate(transactionTimeUTCStr);
    }

    public String getTransactionTimeLocal() {
        return transactionTimeLocal;
    }

    public void setTransactionTimeLocal(String transactionTimeLocal) {
        this.transactionTimeLocal = transactionTimeLocal;
    }

    public String getScac() {
        return scac;
    }

    public void setScac(String scac) {
        this.scac = scac;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getTransactionTimeString() {
        return formatDateTime(transactionTimeUTC);
    }

    public String getCityState() {
        // String.format prints a null field as "null", so a city of "Reno" with no state gives
        // "Reno, null".
        return String.format(Locale.US, "%s, %s", city, state);
    }
}
