/*
 * Declares the Room operations on trailer inventories. Insert returns the new row's id, and delete
 * and update act on the rows passed in. Two queries return observable lists, newest id first: one
 * over every inventory, and one limited to a node that also counts each inventory's records.
 */
package com.brisavio.warehouse_inventory.trailerdb.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventory;

import java.util.List;

@Dao
public interface TrailerInventoryDao {
  @Insert
  long insertTrailerInventory(TrailerInventory trailerInventory);

  @Delete
  void deleteTrailerInventory(TrailerInventory trailerInventory);

  @Delete
  void deleteTrailerInventories(TrailerInventory... trailerInventories);

  @Update
  void updateTrailerInventory(TrailerInventory trailerInventory);

  @Query("SELECT * FROM trailer_inventories ORDER BY id DESC")
  LiveData<List<TrailerInventory>> getTrailerInventories();

  /**
   * The LEFT JOIN keeps inventories that have no records; for those, both SUMs are NULL rather
   * than 0. The first SUM counts only records whose deleted equals 0, so a record with deleted 1
   * or NULL adds nothing. Example: records with deleted 0, 0 and 1 give a count of 2.
   */
  @Query("SELECT trailer_inventories.*,\n"
      + "SUM(case when trailer_inventory_records.deleted = 0 then 1 else 0 end) AS trailer_inventory_records_count,\n"
      + "SUM(trailer_inventory_records.sync_pending) AS trailer_inventory_records_synced_count\n"
      + "FROM   `trailer_inventories`\n"
      + "       LEFT JOIN trailer_inventory_records\n"
      + "              ON trailer_inventory_records.trailer_inventory_id =\n"
      + "                 trailer_inventories.id\n"
      + "WHERE  trailer_inventories.node_id = :nodeId\n"
      + "GROUP  BY trailer_inventories.id\n"
      + "ORDER BY trailer_inventories.id DESC\n"
  )
  LiveData<List<TrailerInventory>> getTrailerInventories(int nodeId);
}
