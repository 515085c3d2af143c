/*
 * Defines the two sides of the load search screen. View receives results, errors, toast text, the
 * outcome of a record creation and form-completeness state. Actions starts a search by numeric
 * load id or by QRLoad and saves a DockInventoryRecord.
 */
package com.brisavio.warehouse_inventory.dockInventoryRecord.LoadSearch;

import com.brisavio.warehouse_inventory.models.DockInventoryRecord;
import com.brisavio.warehouse_inventory.models.LoadSearch;
import com.brisavio.warehouse_inventory.models.QRLoad;
import com.brisavio.warehouse_inventory.services.ErrorResponse;

public interface LoadSearchContract {
    interface View {
        void showErrorResponse(ErrorResponse errorResponse);
        void showToastMessage(String message);
        void onSearch(LoadSearch loadSearch);
        /**
         * Receives the record produced by a successful save.
         */
        void onSuccessCreate(DockInventoryRecord dockInventoryRecord);

        /**
         * The flag tells the view whether to show or hide the incomplete-form state.
         */
        void incompleteForm(boolean show);
    }
    interface Actions {
        void searchByLoadId(int loadId);
        void searchByQRLoad(QRLoad qrLoad);
        /**
         * update chooses between updating the record at its own id and creating it.
         */
        void saveRecord(DockInventoryRecord dockInventoryRecord, Boolean update);

    }
}
