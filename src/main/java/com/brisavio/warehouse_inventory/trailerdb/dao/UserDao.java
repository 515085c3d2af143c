/*
 * Declares the two user table operations: writing a user, replacing any row it conflicts with, and
 * reading one user by id, which yields null when absent.
 */
package com.brisavio.warehouse_inventory.trailerdb.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.brisavio.warehouse_inventory.users.data.User;

@Dao
public interface UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUser(User user);

    @Query("SELECT * FROM users WHERE id = :userId LIMIT 1")
    User getUser(int userId);
}
