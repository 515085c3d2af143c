/*
 * Declares the Room operations on the trailer_codes table: single and batch delete, inserts that
 * replace on conflict, update, and an ordered listing.
 */
package com.brisavio.warehouse_inventory.trailerdb.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.brisavio.warehouse_inventory.trailerdb.model.TrailerCode;

import java.util.List;

@Dao
public interface TrailerCodeDao {

    @Delete
    void deleteTrailerCode(TrailerCode trailerCode);

    @Delete
    void deleteTrailerCodes(TrailerCode... trailerCodes);

    /**
     * Rows named 'WARZ' sort first with key 0, all others after; ties go by ascending id, e.g. ids
     * 3 'A', 5 'WARZ', 1 'B' list as 5, 1, 3.
     */
    @Query("SELECT * FROM trailer_codes ORDER BY CASE name WHEN 'WARZ' THEN 0 ELSE 1 END  ASC, id ASC")
    List<TrailerCode> getTrailerCodes();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTrailerCode(TrailerCode code);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTrailerCode(List<TrailerCode> code);

    @Update
    void updateTrailerCode(TrailerCode trailerCode);

}
