/*
 * Checks the login input locally and only then calls the API. It turns the outcome into a View
 * call: invalidInput when a check fails, otherwise onSuccess or showErrorResponse depending on the
 * callback's error.
 */
package com.brisavio.warehouse_inventory.sessions.login;

import android.support.annotation.NonNull;
import android.util.Patterns;

import com.brisavio.warehouse_inventory.services.ErrorResponse;
import com.brisavio.warehouse_inventory.services.apis.ApiInterface;
import com.brisavio.warehouse_inventory.services.callbacks.GenericCallback;
import com.brisavio.warehouse_inventory.users.data.User;

public class LoginPresenter implements LoginContract.UserActionsListener {
    ApiInterface archerApi;
    LoginContract.View mView;

    public LoginPresenter(ApiInterface api, @NonNull LoginContract.View view) {
        mView = view;
        archerApi = api;
    }

    /**
     * Both checks must pass before any network call is made. The returned User is ignored, and
     * only the error decides which View method runs.
     */
    public void logIn(String email, String password) {

        if (validEmail(email) && passwordPresent(password)) {

            archerApi.logIn(email, password, new GenericCallback<User>() {
                @Override
                public void onDone(User result, ErrorResponse err) {
                    if (err == null) {
                        mView.onSuccess();
                    } else {
                        mView.showErrorResponse(err);
                    }
                }
            });
        } else {
            mView.invalidInput();
        }
    }

    public void registerUser() {

    }

    public Boolean validEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public Boolean passwordPresent(String password) {
        // More than three characters counts as present: "abcd" passes and "abc" fails.
        return password.length() > 3;
    }
}
