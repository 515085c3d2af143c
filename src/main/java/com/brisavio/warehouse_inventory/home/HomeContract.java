package com.brisavio.warehouse_inventory.home;

import com.brisavio.warehouse_inventory.users.data.User;

/**
 * Supplies a User through getCurrentUser to whoever holds this contract.
 */
public interface HomeContract {
    interface GetUser {
        User getCurrentUser();
    }
}
