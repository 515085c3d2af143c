/*
 * Declares warehouse table access: single or list inserts that replace conflicting rows, and a
 * read of all warehouses in ascending id order.
 */
package com.brisavio.warehouse_inventory.trailerdb.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.brisavio.warehouse_inventory.models.Warehouse;

import java.util.List;

@Dao
public interface WarehouseDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertWarehouse(Warehouse warehouse);

    /**
     * Writes the whole list through one call, replacing any rows that share a key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertWarehouses(List<Warehouse> warehouses);

    @Query("SELECT * FROM warehouses ORDER BY id ASC")
    List<Warehouse> getWarehouses();
}
