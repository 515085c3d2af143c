package com.brisavio.warehouse_inventory.home;

import com.brisavio.warehouse_inventory.users.data.User;

/**
 * Supplies a User through getUser_2 to whoever holds this contract.
 */
public interface HomeContract {
    interface GetUser {
        User getUser_2();
    }
}
