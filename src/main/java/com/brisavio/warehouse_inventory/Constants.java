/*
 * Collects the app's shared string constants: the table names, the database file name, a record
 * filter fragment, a trailer QR pattern and one grouped SQL query built from those table names;
 * the private constructor keeps the class from being instantiated.
 */
package com.brisavio.warehouse_inventory;

public class Constants {

    public static final String TABLE_NAME_ASSETS = "assets";
    public static final String TABLE_NAME_WAREHOUSES = "warehouses";
    public static final String TABLE_NAME_USERS = "users";
    public static final String TABLE_NAME_TRAILER_INVENTORY = "trailer_inventories";
    public static final String TABLE_NAME_TRAILER_INVENTORY_RECORDS = "trailer_inventory_records";
    public static final String TABLE_NAME_TRAILER_CODE = "trailer_codes";

    public static final String DB_NAME = "trailer_inventoriesdb.db";

    /**
     * The leading space lets this fragment follow other SQL text directly; it keeps only rows that
     * are neither deleted nor archived, newest id first.
     */
    public final static String RECORD_FILTER = " deleted = false AND archived = false ORDER BY id DESC";
    /**
     * Requires "WA-" followed by at least three digits, and "$" anchors only the end: "WA-123"
     * matches, while "WA-12" does not.
     */
    public final static String TRAILER_QR_REGEX = "WA-\\d{2}\\d+$";

    /**
     * Returns one row per trailer inventory for the bound :nodeId, with a count of its non-deleted
     * records and a sum of their sync_pending values; the LEFT JOIN keeps inventories that have no
     * records, and for those the count comes out as 0.
     */
    public final static String TRAILER_INVENTORY_QUERY = "SELECT "+TABLE_NAME_TRAILER_INVENTORY+".*,\n" +
                    "SUM(case when " + TABLE_NAME_TRAILER_INVENTORY_RECORDS + ".deleted = 0 then 1 else 0 end) AS " + TABLE_NAME_TRAILER_INVENTORY_RECORDS + "_count,\n" +
                    "SUM(" + TABLE_NAME_TRAILER_INVENTORY_RECORDS + ".sync_pending) AS " + TABLE_NAME_TRAILER_INVENTORY_RECORDS+"_synced_count\n" +
                    "FROM   `"+TABLE_NAME_TRAILER_INVENTORY+"`\n" +
                    "       LEFT JOIN "+TABLE_NAME_TRAILER_INVENTORY_RECORDS+"\n" +
                    "              ON "+TABLE_NAME_TRAILER_INVENTORY_RECORDS+".trailer_inventory_id =\n" +
                    "                 "+TABLE_NAME_TRAILER_INVENTORY+".id\n" +
                    "WHERE  "+TABLE_NAME_TRAILER_INVENTORY+".node_id = :nodeId\n" +
                    "GROUP  BY "+TABLE_NAME_TRAILER_INVENTORY+".id\n" +
                    "ORDER BY "+TABLE_NAME_TRAILER_INVENTORY+".id DESC\n";

    private Constants(){}
}
