/*
 * Maps an asset row in the Room table "assets" that Gson also fills from JSON. setAssetCode strips
 * whitespace from the code and splits it into a text prefix and a trailing number through
 * updateAssetPrefix, so prefix and number stay in step with the code. The String constructor only
 * stores and logs the code and leaves prefix and number unset. isRegistered reports whether all
 * three scanned codes are present.
 */
package com.brisavio.warehouse_inventory.models;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.brisavio.warehouse_inventory.helpers.Base;

@Entity(tableName = "assets")
public class Asset extends Base {

    @PrimaryKey
    @SerializedName("id")
    private int id;

    @SerializedName("asset_code")
    @ColumnInfo(name = "asset_code")
    private String assetCode;

    @SerializedName("asset_prefix")
    @ColumnInfo(name = "asset_prefix")
    private String assetPrefix;

    @SerializedName("asset_number")
    @ColumnInfo(name = "asset_number")
    private int assetNumber;

    @SerializedName("asset_type_id")
    @ColumnInfo(name = "asset_type_id")
    private int assetTypeId;

    @SerializedName("vin")
    @ColumnInfo(name = "vin")
    private String vin;

    @SerializedName("outside_code")
    @ColumnInfo(name = "outside_code")
    private String outsideCode;

    @SerializedName("inside_code")
    @ColumnInfo(name = "inside_code")
    private String insideCode;

    @SerializedName("outside_front_code")
    @ColumnInfo(name = "outside_front_code")
    private String outsideFrontCode;

    public Asset() {}

    @Ignore
    public Asset(String code) {
        assetCode = code;
        String[] pieces = code.split("(?<=\\D)(?=\\d)");
        for (String piece : pieces) {
            Log.d("**Asset**", "Asset: " + piece);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAssetCode() {
        return assetCode;
    }

    public void setAssetCode(String assetCode) {
        this.assetCode = assetCode;
        updateAssetPrefix();
    }

    /**
     * Overwrites assetCode with its whitespace-stripped form, so the stored code can differ from
     * the one given. "ABC 123" gives pieces ABC and 123, so the prefix is ABC and the number is
     * 123. "123" does not split, so it keeps the default prefix with number 123. "ABC" and "" fail
     * to parse, so the whole piece becomes the prefix and the number is 0. A null code throws
     * NullPointerException.
     */
    public void updateAssetPrefix() {
        assetCode = assetCode.replaceAll("\\s+","");
        // Split between a non-digit prefix and the trailing number
        String[] pieces = assetCode.split("(?<=\\D)(?=\\d)");

        assetPrefix = "WARZ";
        try {
            assetNumber = Integer.parseInt(pieces[0]);
        } catch (NumberFormatException e) {
            assetPrefix = pieces[0];
            assetNumber = 0;
        }

        // A split at more than one boundary, such as "A1B2" into A, 1B and 2, skips this block and
        // keeps the result from the catch above. A second piece with letters after its digits,
        // such as "AB12C", makes parseInt throw out of this method.
        if(pieces.length == 2) {
            assetPrefix = pieces[0];
            assetNumber = Integer.parseInt(pieces[1]);
        }
    }

    public int getAssetTypeId() {
        return assetTypeId;
    }

    public void setAssetTypeId(int assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    public String getAssetPrefix() {
        return assetPrefix;
    }

    public void setAssetPrefix(String assetPrefix) {
        this.assetPrefix = assetPrefix;
    }

    public int getAssetNumber() {
        return assetNumber;
    }

    public void setAssetNumber(int assetNumber) {
        this.assetNumber = assetNumber;
    }

    @Override
    public String toString() {
        return "Asset{" +
                "id='" + id + '\'' +
                ", assetCode='" + assetCode + '\'' +
                ", assetTypeId='" + assetTypeId + '\'' +
                ", assetPrefix='" + assetPrefix + '\'' +
                ", assetNumber=" + assetNumber +
                '}';
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getOutsideCode() {
        return outsideCode;
    }

    public void setOutsideCode(String outsideCode) {
        this.outsideCode = outsideCode;
    }

    public String getInsideCode() {
        return insideCode;
    }

    public void setInsideCode(String insideCode) {
        this.insideCode = insideCode;
    }

    /**
     * A null and an empty code both count as missing, and all three codes are required.
     */
    public boolean isRegistered() {
        return insideCode != null && outsideCode != null && outsideFrontCode != null &&
                !insideCode.isEmpty() && !outsideCode.isEmpty() && !outsideFrontCode.isEmpty();
    }

    public String getOutsideFrontCode() {
        return outsideFrontCode;
    }

    public void setOutsideFrontCode(String outsideFrontCode) {
        this.outsideFrontCode = outsideFrontCode;
    }
}
