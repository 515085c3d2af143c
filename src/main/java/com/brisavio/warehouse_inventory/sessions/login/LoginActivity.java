/*
 * Sign-in screen that wires its views to a LoginPresenter and acts as that presenter's View. A tap
 * on sign-in hands the current email and password text to the presenter. The presenter answers
 * through one of three methods: onSuccess, invalidInput or showErrorResponse.
 */
package com.brisavio.warehouse_inventory.sessions.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.main.MainActivity;
import com.brisavio.warehouse_inventory.services.ErrorResponse;

/**
 * Sign-in screen. The presenter checks the input and calls the backend; a successful sign-in
 * opens the main screen and closes this one.
 */
public class LoginActivity extends AppCompatActivity implements LoginContract.View {

    private LoginPresenter mPresenter;
    private EditText mEmail;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The presenter gets the API from Injection and this activity as its view. It must exist
        // before the click listener below can fire.
        mPresenter = new LoginPresenter(Injection.provideApi(this), this);

        mEmail = findViewById(R.id.loginEmailID);
        mPassword = findViewById(R.id.loginPasswordID);
        Button signInButton = findViewById(R.id.signInBtnID);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the fields at tap time, so edits made after an error count on the next
                // attempt.
                mPresenter.logIn(mEmail.getText().toString(), mPassword.getText().toString());
            }
        });
    }

    @Override
    public void onSuccess() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes sign-in from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    /**
     * The presenter does not say which check failed, so both are run again to mark each bad field.
     */
    @Override
    public void invalidInput() {
        if (!mPresenter.validEmail(mEmail.getText().toString())) {
            mEmail.setError(getString(R.string.login_invalid_email));
        }
        if (!mPresenter.passwordPresent(mPassword.getText().toString())) {
            mPassword.setError(getString(R.string.login_invalid_password));
        }
    }

    @Override
    public void showErrorResponse(ErrorResponse errorResponse) {
        // Shows the message from the ErrorResponse as it is, for a long toast duration.
        Toast.makeText(this, errorResponse.getMessage(), Toast.LENGTH_LONG).show();
    }
}
