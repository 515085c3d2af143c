/*
 * Room data access for the assets table. It covers insert-or-replace, delete and update of rows,
 * and queries by keyword, prefix, type and QR code. The LiveData queries run again whenever the
 * assets table changes. The List and Asset queries run once on the calling thread.
 */
package com.brisavio.warehouse_inventory.trailerdb.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.brisavio.warehouse_inventory.models.Asset;

import java.util.List;

@Dao
public interface AssetDao {

    /**
     * An asset whose id already exists replaces the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertAsset(Asset asset);

    @Delete
    void deleteAsset(Asset asset);

    @Delete
    void deleteAssets(Asset... asset);

    /**
     * Matches the row by primary key. An asset with no stored row changes nothing.
     */
    @Update
    void updateAsset(Asset asset);

    @Query("DELETE FROM assets")
    void deleteAll();

    /**
     * Substring match: keyword "12" matches codes "A12" and "123". SQLite's LIKE ignores ASCII
     * case, and % or _ in the keyword act as wildcards.
     */
    @Query("SELECT * FROM assets WHERE asset_code LIKE '%' || :keyword || '%' ORDER BY id DESC")
    LiveData<List<Asset>> getFilteredAssets(String keyword);

    @Query("SELECT * FROM assets ORDER BY id DESC")
    LiveData<List<Asset>> getAllAssets();

    @Query("SELECT * FROM assets WHERE asset_prefix = :code ORDER BY id DESC")
    LiveData<List<Asset>> getLiveAssets(String code);

    /**
     * Same query as getLiveAssets, but read once without being observed.
     */
    @Query("SELECT * FROM assets WHERE asset_prefix = :code ORDER BY id DESC")
    List<Asset> getAssets(String code);

    /**
     * Same as the one-argument form, narrowed to one asset type.
     */
    @Query("SELECT * FROM assets WHERE asset_prefix = :code AND asset_type_id = :typeId ORDER BY id DESC")
    List<Asset> getAssets(String code, int typeId);

    /**
     * Matches the code against any of the three QR code columns. Returns null when none matches.
     */
    @Query("SELECT * FROM assets WHERE outside_code = :code OR inside_code = :code OR outside_front_code = :code LIMIT 1")
    Asset getAssetFromQRCode(String code);
}
