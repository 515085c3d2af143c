/*
 * Defines the three roles of the dock inventory screen: a source for the currently selected
 * warehouse, a view that receives load, create, delete and archive results or errors, and the
 * actions that view asks a presenter to perform.
 */
package com.brisavio.warehouse_inventory.dockInventory;

import com.brisavio.warehouse_inventory.models.DockInventory;
import com.brisavio.warehouse_inventory.models.Warehouse;
import com.brisavio.warehouse_inventory.services.ErrorResponse;

import java.util.List;

public interface InventoryContract {
    interface Warehouser {
        Warehouse getWarehouse();
    }

    interface View {
        void showErrorResponse(ErrorResponse error);
        void onSuccess(List<DockInventory> warehouseList);
        void onSuccessCreate(DockInventory record);
        void onSuccessDelete(DockInventory record);
        void onSuccessArchive(DockInventory record);

    }

    interface InventoryActionsListener {
        void getDockInventory();
        void createInventory();
        void deleteInventory(DockInventory record);
        void undoDeleteInventory(DockInventory record);
        void undoArchiveInventory(DockInventory record);
        void archiveInventory(DockInventory record);
        Warehouse getWarehouse();
    }
}
