/*
 * Turns the fragment's requests into ApiInterface calls and reports each outcome back through
 * LoadSearchContract.View. Each callback checks the ErrorResponse first: when it is null the
 * result goes to onSearch or onSuccessCreate, otherwise showErrorResponse receives the error.
 * Searches by plain id and by QR load use the same searchLoad call, and the QR variant attaches
 * the scanned QRLoad to the result. saveRecord chooses between an update and a create request from
 * its flag.
 */
package com.brisavio.warehouse_inventory.dockInventoryRecord.LoadSearch;

import android.support.annotation.NonNull;

import com.brisavio.warehouse_inventory.models.DockInventoryRecord;
import com.brisavio.warehouse_inventory.models.LoadSearch;
import com.brisavio.warehouse_inventory.models.QRLoad;
import com.brisavio.warehouse_inventory.services.ErrorResponse;
import com.brisavio.warehouse_inventory.services.apis.ApiInterface;
import com.brisavio.warehouse_inventory.services.callbacks.GenericCallback;

import java.util.HashMap;
import java.util.Map;

public class LoadSearchPresenter implements LoadSearchContract.Actions {

    /**
     * Both are set once by the constructor; the view is kept for the presenter's lifetime and
     * called from the API callbacks.
     */
    ApiInterface archerApi;
    LoadSearchContract.View mView;

    public LoadSearchPresenter(ApiInterface api, @NonNull LoadSearchContract.View view) {
        this.archerApi = api;
        this.mView = view;
    }

    @Override
    public void searchByLoadId(int loadId) {
        archerApi.searchLoad(loadId, new GenericCallback<LoadSearch>() {
            @Override
            public void onDone(LoadSearch result, ErrorResponse errorResponse) {
                if (errorResponse == null) {
                    mView.onSearch(result);
                } else {
                    mView.showErrorResponse(errorResponse);
                }
            }
        });
    }

    @Override
    public void searchByQRLoad(final QRLoad qrLoad) {
        // Only the load id from the QR code goes to the server; the commodity id stays local and
        // returns with the result.
        archerApi.searchLoad(qrLoad.getLoadID(), new GenericCallback<LoadSearch>() {
            @Override
            public void onDone(LoadSearch result, ErrorResponse errorResponse) {
                if (errorResponse == null) {
                    // The QR load is attached only to a non-null result, and a null result still
                    // goes to onSearch, which reports the missing load.
                    if(result != null) {
                        result.setQrLoad(qrLoad);
                    }
                    mView.onSearch(result);
                } else {
                    mView.showErrorResponse(errorResponse);
                }
            }
        });
    }

    @Override
    public void saveRecord(final DockInventoryRecord record, Boolean update) {
        Map<String, Object> params = new HashMap<>();

        // An update sends only the three editable fields, keyed by the record's id; for example,
        // commodity 7, count 12 and row "B4" become the commodity_id, count and row entries.
        if(update) {
            params.put("commodity_id", record.getCommodityId());
            params.put("count", record.getCount());
            params.put("row", record.getRow());

            archerApi.updateDockInventoryRecord(record.getId(), params, new GenericCallback<DockInventoryRecord>() {
                @Override
                public void onDone(DockInventoryRecord result, ErrorResponse errorResponse) {
                    if (errorResponse == null) {
                        // The view gets the record it sent rather than the server's result.
                        mView.onSuccessCreate(record);
                    } else {
                        mView.showErrorResponse(errorResponse);
                    }
                }
            });
        } else {
            // A create also needs the load and dock inventory ids, five fields in all, and the
            // view receives the record the server returns.
            params.put("load_id", record.getLoadId());
            params.put("commodity_id", record.getCommodityId());
            params.put("count", record.getCount());
            params.put("row", record.getRow());
            params.put("dock_inventory_id", record.getDockInventoryId());

            archerApi.createDockInventoryRecord(params, new GenericCallback<DockInventoryRecord>() {
                @Override
                public void onDone(DockInventoryRecord result, ErrorResponse errorResponse) {
                    if (errorResponse == null) {
                        mView.onSuccessCreate(result);
                    } else {
                        mView.showErrorResponse(errorResponse);
                    }
                }
            });
        }
    }

    private boolean isEmpty(String text) {
        return text.trim().length() == 0;
    }
}
