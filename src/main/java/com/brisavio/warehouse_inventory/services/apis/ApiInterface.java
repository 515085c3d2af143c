/*
 * Declares the calls the app makes to the inventory backend. They cover sign-in and the user, dock
 * inventories and their records, load search, warehouses, trailer inventories, assets, trailer
 * codes and asset barcodes. Every call that fetches or changes data takes a GenericCallback to
 * receive its answer. setHeaders, logoutUser and getHeaders take none.
 */
package com.brisavio.warehouse_inventory.services.apis;

import com.brisavio.warehouse_inventory.models.ReportCache;
import com.brisavio.warehouse_inventory.services.callbacks.GenericCallback;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventory;

import java.util.HashMap;
import java.util.Map;

/**
 * The inventory backend's calls. Each answers through its callback: a null error means success.
 */
public interface ApiInterface {

    /**
     * Takes no arguments, so an implementation must draw the header values from its own state.
     */
    void setHeaders();

    void logIn(String email, String password, GenericCallback callback);

    void getUser(GenericCallback callback);

    void getDockInventory(int warehouseId, GenericCallback callback);

    void getDockInventoryRecords(int dockInventoryId, GenericCallback callback);

    void createDockInventory(Map<String, Object> body, GenericCallback callback);

    void createDockInventoryRecord(Map<String, Object> body, GenericCallback callback);

    /**
     * The map holds the fields to send for the record with this id.
     */
    void updateDockInventoryRecord(int recordId, Map<String, Object> body, GenericCallback callback);

    void deleteDockInventoryRecord(int recordId, GenericCallback callback);

    void searchLoad(int loadId, GenericCallback callback);

    void getWarehouses(GenericCallback callback);

    void updateDockInventory(int dockInventoryId, Map<String, Object> body, GenericCallback callback);

    void reportCache(ReportCache report, GenericCallback callback);

    void createTrailerInventory(TrailerInventory trailerInventory, GenericCallback callback);

    void updateTrailerInventory(TrailerInventory trailerInventory, GenericCallback callback);

    void getAssets(GenericCallback callback);

    void getTrailerCodes(GenericCallback callback);

    void createAssetBarcode(int assetCodeId, Map<String, Object> payload, GenericCallback callback);

    void updateUser(String firstName, String lastName, String password, String email, GenericCallback callback);

    void logoutUser();

    /**
     * Returns a raw HashMap, so the compiler checks neither the key types nor the value types for
     * callers.
     */
    HashMap getHeaders();
}
