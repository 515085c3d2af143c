/*
 * A Room database holding trailer inventories and their records, trailer codes, assets, warehouses
 * and users, with one DAO getter for each area. getInstance lazily builds one shared instance
 * under the file name Constants.DB_NAME. Every caller gets that same object. The version number
 * must go up whenever an entity changes. The builder declares no migrations, so Room refuses to
 * open an on-disk database stored at another version.
 */
package com.brisavio.warehouse_inventory.trailerdb;

import android.app.Application;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import com.brisavio.warehouse_inventory.Constants;
import com.brisavio.warehouse_inventory.models.Asset;
import com.brisavio.warehouse_inventory.models.Warehouse;
import com.brisavio.warehouse_inventory.trailerdb.dao.AssetDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerCodeDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerInventoryDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerInventoryRecordDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.UserDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.WarehouseDao;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerCode;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventory;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventoryRecord;
import com.brisavio.warehouse_inventory.users.data.User;

/**
 * The app's one local database. Room finds TrailerInventoryDatabase_Impl by name at runtime.
 * Screens query it on the main thread, so the instance allows that.
 */
@Database(entities = {TrailerInventoryRecord.class, TrailerInventory.class, TrailerCode.class,
        Asset.class, Warehouse.class, User.class}, version = 23)
public abstract class TrailerInventoryDatabase extends RoomDatabase {

    // volatile so that a thread seeing a non-null value also sees the fully built database. The
    // unlocked first check depends on this.
    private static volatile TrailerInventoryDatabase sInstance;

    public abstract TrailerInventoryRecordDao getTrailerInventoryRecordDao();

    public abstract TrailerInventoryDao getTrailerInventoryDao();

    public abstract TrailerCodeDao getTrailerCodeDao();

    public abstract AssetDao getAssetsDao();

    public abstract WarehouseDao getWarehouseDao();

    public abstract UserDao getUserDao();

    /**
     * Builds the database on the first call and returns the same instance afterwards.
     */
    public static TrailerInventoryDatabase getInstance(Application application) {
        // Once the database exists, this check lets later calls skip the lock.
        if (sInstance == null) {
            synchronized (TrailerInventoryDatabase.class) {
                // Checked again inside the lock because another thread may have built the database
                // while this one waited. Without this check, two instances could be built.
                if (sInstance == null) {
                    // The Application serves as the context, so the database holds no reference to
                    // any screen.
                    sInstance = Room.databaseBuilder(application,
                            TrailerInventoryDatabase.class, Constants.DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return sInstance;
    }
}
