package com.brisavio.warehouse_inventory.dockInventory.swipe;

/**
 * What the two buttons under a swiped row do. Each gets the row's adapter position.
 */
public interface SwipeControllerActions {
    void onLeftClicked(int position);
    void onRightClicked(int position);
}
