/*
 * Implemented by screens that must react when the selected warehouse changes.
 */
package com.brisavio.warehouse_inventory.main;

public interface ActivityNotifier {
    void warehouseChangedListener();

}
