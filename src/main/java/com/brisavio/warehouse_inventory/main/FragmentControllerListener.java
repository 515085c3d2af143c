/*
 * Receives FragmentController's notices about fragment switches, changes in back-stack emptiness
 * and returns to home.
 */
package com.brisavio.warehouse_inventory.main;

import android.support.v4.app.Fragment;

public interface FragmentControllerListener {
    void onFragmentChanged();
    void onFragmentStackEmpty();
    void onFragmentAddedToStack();
    void onBackToMainFragment();
    void addFragmentToStack(Fragment fragment);
}
