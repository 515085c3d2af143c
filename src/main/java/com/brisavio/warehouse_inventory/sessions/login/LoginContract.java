/*
 * Splits login between what the screen shows (success, server error, rejected input) and the user
 * actions the presenter handles; the presenter reports back only through View.
 */
package com.brisavio.warehouse_inventory.sessions.login;

import com.brisavio.warehouse_inventory.services.ErrorResponse;

public interface LoginContract {

    interface View {
        void onSuccess();

        void showErrorResponse(ErrorResponse errorResponse);

        void invalidInput();
    }

    interface UserActionsListener {
        void logIn(String email, String password);

        void registerUser();
    }
}
