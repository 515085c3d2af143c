package com.brisavio.warehouse_inventory.sessions.data;

import com.brisavio.warehouse_inventory.users.data.User;
import com.google.gson.annotations.SerializedName;

/**
 * The backend's answer to a sign-in: the session's user id, its token and the user.
 */
public class Session {

    @SerializedName("id")
    private int id;

    @SerializedName("auth_server_token")
    private String authServerToken;

    @SerializedName("user")
    private User user;

    public int getId() {
        return id;
    }

    public String getAuthServerToken() {
        return authServerToken;
    }

    public User getUser() {
        return user;
    }
}
