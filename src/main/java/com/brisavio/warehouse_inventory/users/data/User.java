/*
 * A Room entity and Gson model for a user. Each field carries both its JSON key and its column
 * name, so an object parsed from the backend can be written to the users table unchanged. The
 * getters and setters give Room its access to the private fields.
 */
package com.brisavio.warehouse_inventory.users.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.brisavio.warehouse_inventory.helpers.Base;

/**
 * The signed-in user, read from the backend and cached in the "users" table. Every column may be
 * NULL, so the numbers are boxed.
 */
@Entity(tableName = "users")
public class User extends Base {

    /**
     * The backend's id is used as the primary key. Room does not generate it, so a stored user
     * keeps the id the backend sent.
     */
    @PrimaryKey
    @SerializedName("id")
    private Integer id;

    @SerializedName("first_name")
    @ColumnInfo(name = "first_name")
    private String firstName;

    @SerializedName("last_name")
    @ColumnInfo(name = "last_name")
    private String lastName;

    /**
     * Read from the same answer as the other fields and stored in the same row.
     */
    @SerializedName("api_key")
    @ColumnInfo(name = "api_key")
    private String apiKey;

    @SerializedName("company_id")
    @ColumnInfo(name = "company_id")
    private Integer companyId;

    @SerializedName("email")
    @ColumnInfo(name = "email")
    private String email;

    @SerializedName("node_id")
    @ColumnInfo(name = "node_id")
    private Integer nodeId;

    /**
     * Room needs this no-argument constructor to build a row before filling it through the
     * setters.
     */
    public User() {}

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getNodeId() {
        return nodeId;
    }

    public void setNodeId(Integer nodeId) {
        this.nodeId = nodeId;
    }
}
