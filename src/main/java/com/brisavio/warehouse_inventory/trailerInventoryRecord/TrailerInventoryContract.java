/*
 * Declares an empty View interface and an Actions interface for loading trailer inventories and
 * creating one from a record.
 */
package com.brisavio.warehouse_inventory.trailerInventoryRecord;

import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventoryRecord;

public interface TrailerInventoryContract {

    interface View {}

    interface Actions {
        void getTrailerInventories();
        void createTrailerInventory(TrailerInventoryRecord trailerInventoryRecord);
    }
}
