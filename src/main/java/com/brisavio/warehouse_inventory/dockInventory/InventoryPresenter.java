/*
 * Carries out the dock inventory screen's actions against the API and reports each result to the
 * view. The warehouse is read from the Warehouser on every call, so a change of warehouse takes
 * effect on the next request. Delete and archive are updates that set a "deleted" or "archived"
 * flag on the record, and the undo calls set that flag back to false. Each GenericCallback sends
 * errors to showErrorResponse and successes to the matching view method.
 */
package com.brisavio.warehouse_inventory.dockInventory;

import android.support.annotation.NonNull;

import com.brisavio.warehouse_inventory.models.DockInventory;
import com.brisavio.warehouse_inventory.models.Warehouse;
import com.brisavio.warehouse_inventory.services.ErrorResponse;
import com.brisavio.warehouse_inventory.services.apis.ApiInterface;
import com.brisavio.warehouse_inventory.services.callbacks.GenericCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryPresenter implements InventoryContract.InventoryActionsListener {

    InventoryContract.View mView;

    ApiInterface archerApi;

    private InventoryContract.Warehouser mActivity;

    public InventoryPresenter(ApiInterface archerApi,
                       @NonNull InventoryContract.View view,
                       @NonNull InventoryContract.Warehouser activity){
        this.mView = view;
        this.archerApi = archerApi;
        this.mActivity = activity;
    }

    @Override
    public void getDockInventory() {

        // With no warehouse selected, nothing is fetched and the view gets an empty list, which
        // also stops its refresh spinner.
        Warehouse warehouse = mActivity.getWarehouse();

        if (warehouse == null){
            mView.onSuccess(new ArrayList<DockInventory>());
            return;
        }

        // The list is requested by warehouse id, and a response without error goes to the view
        // unchanged.
        archerApi.getDockInventory(warehouse.getId(), new GenericCallback<List<DockInventory>>() {

            @Override
            public void onDone(List<DockInventory> response, ErrorResponse errorResponse) {
                if (errorResponse == null) {
                    mView.onSuccess(response);
                } else {
                    mView.showErrorResponse(errorResponse);
                }
            }
        });
    }

    @Override
    public void createInventory() {

        Warehouse warehouse = mActivity.getWarehouse();

        Map<String, Object> body = new HashMap<>();

        // Without a selected warehouse the body stays empty and no node_id is sent.
        if (warehouse != null) {
            body.put("node_id", warehouse.getId());
        }

        archerApi.createDockInventory(body, new GenericCallback<DockInventory>() {

            @Override
            public void onDone(DockInventory response, ErrorResponse errorResponse) {
                if (errorResponse == null) {
                    mView.onSuccessCreate(response);
                } else {
                    mView.showErrorResponse(errorResponse);
                }
            }
        });
    }

    @Override
    public void deleteInventory(final DockInventory record) {

        Map<String, Object> body = new HashMap<>();
        // Records are soft-deleted: the record stays on the server with its deleted flag set,
        // which undoDeleteInventory clears again.
        body.put("deleted", true);

        // The view receives the record it passed in, not the server's response.
        archerApi.updateDockInventory(record.getId(), body, new GenericCallback<DockInventory>() {

            @Override
            public void onDone(DockInventory response, ErrorResponse errorResponse) {
                if (errorResponse == null) {
                    mView.onSuccessDelete(record);
                } else {
                    mView.showErrorResponse(errorResponse);
                }
            }
        });
    }

    @Override
    public void undoDeleteInventory(DockInventory record) {
        Map<String, Object> body = new HashMap<>();
        body.put("deleted", false);

        // Undo callbacks report only errors, because the view has already put the record back in
        // its list.
        archerApi.updateDockInventory(record.getId(), body, new GenericCallback<DockInventory>() {

            @Override
            public void onDone(DockInventory response, ErrorResponse errorResponse) {
                if (errorResponse != null) {
                    mView.showErrorResponse(errorResponse);
                }
            }
        });
    }

    @Override
    public void undoArchiveInventory(DockInventory record) {
        Map<String, Object> body = new HashMap<>();
        body.put("archived", false);

        archerApi.updateDockInventory(record.getId(), body, new GenericCallback<DockInventory>() {

            @Override
            public void onDone(DockInventory response, ErrorResponse errorResponse) {
                if (errorResponse != null) {
                    mView.showErrorResponse(errorResponse);
                }
            }
        });
    }

    @Override
    public Warehouse getWarehouse() {
        // Lets the fragment send the current warehouse along when it opens a record.
        return this.mActivity.getWarehouse();
    }

    @Override
    public void archiveInventory(final DockInventory record) {
        Map<String, Object> body = new HashMap<>();
        // Archiving is also a flag update, cleared again by undoArchiveInventory.
        body.put("archived", true);

        archerApi.updateDockInventory(record.getId(), body, new GenericCallback<DockInventory>() {

            @Override
            public void onDone(DockInventory response, ErrorResponse errorResponse) {
                if (errorResponse == null) {
                    mView.onSuccessArchive(record);
                } else {
                    mView.showErrorResponse(errorResponse);
                }
            }
        });
    }
}
