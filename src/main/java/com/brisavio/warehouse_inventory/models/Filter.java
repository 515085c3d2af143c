package com.brisavio.warehouse_inventory.models;

import com.google.gson.annotations.SerializedName;

/**
 * One condition of a list query: the backend keeps the rows whose key field has this value.
 */
public class Filter {

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    public Filter(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
