/*
 * Reads a load from a scanned barcode that holds either a JSON object or a bare load number.
 * fromBarcode tries Gson first and falls back to the String constructor. Either way the load ID
 * must pass validateLoadID, or a QRLoadException is thrown.
 */
package com.brisavio.warehouse_inventory.models;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.brisavio.warehouse_inventory.helpers.Base;

public class QRLoad extends Base {

    @SerializedName("load_id")
    private Integer loadID;

    @SerializedName("com_id")
    private Integer comID;

    @SerializedName("count")
    private Integer count;

    @SerializedName("uuid")
    private String uuid;

    private static final String LOAD_ID_REGEX = "[78]\\d{5}";

    private static final Gson gson = new Gson();

    /**
     * Plain text such as "712345" is not a JSON object, so Gson throws JsonSyntaxException and the
     * text is parsed as a number instead. A null result from Gson, or a load ID that fails
     * validation, throws QRLoadException.
     */
    public static QRLoad fromBarcode(String barcode) throws QRLoadException {
        QRLoad qrLoad;
        try {
            qrLoad = gson.fromJson(barcode, QRLoad.class);
        } catch (JsonSyntaxException e) {
            qrLoad = new QRLoad(barcode);
        }

        if (qrLoad == null || !qrLoad.validateLoadID()) {
            throw new QRLoadException();
        }

        return qrLoad;
    }

    /**
     * Package-private; sets only loadID and leaves the other fields null.
     */
    QRLoad(String loadIdText) throws QRLoadException {
        try {
            loadID = Integer.parseInt(loadIdText);
        } catch (NumberFormatException e) {
            throw new QRLoadException();
        }
    }

    public Integer getLoadID() {
        return loadID;
    }

    public void setLoadID(Integer loadID) {
        this.loadID = loadID;
    }

    public Integer getComID() {
        return comID;
    }

    public void setComID(Integer comID) {
        this.comID = comID;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    private Boolean validateLoadID() {
        /*
        Load IDs are 6 digits starting with '7' or '8'
         */
        String loadIDStr = loadID + "";
        return (loadIDStr.length() == 6 && loadIDStr.matches(LOAD_ID_REGEX));
    }
}
