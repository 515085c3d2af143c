/*
 * Pairs the two sides of the dock inventory record screen: View receives fetched lists, created or
 * deleted records and errors, while InventoryActionsListener takes requests to fetch an
 * inventory's records, delete one or create one.
 */
package com.brisavio.warehouse_inventory.dockInventoryRecord.Records;

import com.brisavio.warehouse_inventory.models.DockInventoryRecord;
import com.brisavio.warehouse_inventory.services.ErrorResponse;

import java.util.List;

public interface DockInventoryRecordContract {

    interface View {
        void onSuccess(List<DockInventoryRecord> records);
        void onSuccessCreate(DockInventoryRecord record);
        void onSuccessDelete(DockInventoryRecord record);
        void showErrorResponse(ErrorResponse errorResponse);
    }

    interface InventoryActionsListener {

        void getDockInventoryRecords(int id);

        void deleteInventoryRecord(DockInventoryRecord record);

        void createInventoryRecord();
    }
}
