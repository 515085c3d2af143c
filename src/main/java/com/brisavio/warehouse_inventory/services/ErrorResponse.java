package com.brisavio.warehouse_inventory.services;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A failed call as the screens see it: getMessage() carries the backend's error text when the
 * response body has one ({"error": "..."} or {"message": "..."}), else the body itself, else
 * the failure's own description. It is never null.
 */
public class ErrorResponse {

    private String mMessage;

    public ErrorResponse(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null
                && error.networkResponse.data.length > 0) {
            String body = new String(error.networkResponse.data, StandardCharsets.UTF_8);
            try {
                JSONObject json = new JSONObject(body);
                mMessage = json.optString("error", json.optString("message", body));
            } catch (JSONException e) {
                mMessage = body;
            }
        } else {
            mMessage = error.getMessage() != null ? error.getMessage() : error.toString();
        }
    }

    public ErrorResponse(Exception exception) {
        mMessage = exception.getMessage() != null ? exception.getMessage() : exception.toString();
    }

    public String getMessage() {
        return mMessage;
    }
}
