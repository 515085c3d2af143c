/*
 * Defines the callbacks that the dock inventory fragments use to reach their host activity (record
 * picked, new entry, record saved, report save, errors), plus an ActionsListener for searching a
 * load by its id.
 */
package com.brisavio.warehouse_inventory.dockInventoryRecord;

import com.brisavio.warehouse_inventory.models.DockInventoryRecord;
import com.brisavio.warehouse_inventory.models.LoadSearch;
import com.brisavio.warehouse_inventory.services.ErrorResponse;

public interface InventoryRecordContract {

    interface View {
        void onRecordSelected(DockInventoryRecord record);
        void onSearch(LoadSearch search);
        void onNewEntry();
        void showErrorResponse(ErrorResponse response);
        void onRecordSaved(DockInventoryRecord record);
        void saveToDrive();
    }

    interface ActionsListener {
        void searchLoad(int loadID);
    }
}
