package com.brisavio.warehouse_inventory.dockInventoryRecord.Records;

import android.support.annotation.NonNull;

import com.brisavio.warehouse_inventory.models.DockInventoryRecord;
import com.brisavio.warehouse_inventory.services.ErrorResponse;
import com.brisavio.warehouse_inventory.services.apis.ApiInterface;
import com.brisavio.warehouse_inventory.services.callbacks.GenericCallback;

import java.util.List;

/**
 * Forwards each request to ApiInterface and turns every reply into one success or error call on
 * the view. A failed delete first hands its record back, so the view lists it again.
 */
public class DockInventoryRecordPresenter implements DockInventoryRecordContract.InventoryActionsListener {

    DockInventoryRecordContract.View mView;
    ApiInterface archerApi;

    public DockInventoryRecordPresenter(ApiInterface apiInterface, @NonNull DockInventoryRecordContract.View view) {
        mView = view;
        archerApi = apiInterface;
    }


    @Override
    public void getDockInventoryRecords(int id) {
        archerApi.getDockInventoryRecords(id,new GenericCallback<List<DockInventoryRecord>>() {
            @Override
            public void onDone(List<DockInventoryRecord> result, ErrorResponse error) {
                // A null error counts as success, whatever result holds.
                if (error == null) {
                    mView.onSuccess(result);
                } else {
                    mView.showErrorResponse(error);
                }
            }
        });
    }

    @Override
    public void deleteInventoryRecord(final DockInventoryRecord record) {
        archerApi.deleteDockInventoryRecord(record.getId(),new GenericCallback() {
            @Override
            public void onDone(Object result, ErrorResponse error) {
                if (error == null) {
                    mView.onSuccessDelete(record);
                } else {
                    // The server kept the record, so its row goes back into the list.
                    mView.onSuccessCreate(record);
                    mView.showErrorResponse(error);
                }
            }
        });
    }

    @Override
    public void createInventoryRecord() {

    }
}
