/*
 * Declares the Room data-access operations for trailer_inventory_records rows. It covers single
 * inserts that return the new row id, hard deletes and full-row updates one at a time or in
 * batches, and two reads by trailer_inventory_id. The LiveData read hides rows whose deleted flag
 * is set, while the plain list read returns them too.
 */
package com.brisavio.warehouse_inventory.trailerdb.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventoryRecord;

import java.util.List;

@Dao
public interface TrailerInventoryRecordDao {
    @Insert
    long insertTrailerInventoryRecord(TrailerInventoryRecord record);

    @Delete
    void deleteTrailerInventoryRecord(TrailerInventoryRecord record);

    @Delete
    void deleteTrailerInventoryRecords(TrailerInventoryRecord... records);

    @Update
    void updateTrailerInventoryRecord(TrailerInventoryRecord record);

    @Update
    void updateTrailerInventoryRecords(List<TrailerInventoryRecord> toSync);

    @Query("SELECT * FROM trailer_inventory_records WHERE trailer_inventory_id = :trailerInvId AND deleted = 0 ORDER BY id DESC")
    LiveData<List<TrailerInventoryRecord>> getTrailerInventoryRecords(int trailerInvId);

    /**
     * Returns every row for the trailer inventory, including ones marked deleted, highest id
     * first.
     */
    @Query("SELECT * FROM trailer_inventory_records WHERE trailer_inventory_id = :trailerInvId ORDER BY id DESC")
    List<TrailerInventoryRecord> getTrailerInventoryRecordList(int trailerInvId);
}
