/*
 * Defines the Room database for trailer inventories, their per-trailer records, trailer codes,
 * assets, warehouses and users, and hands out one DAO per table group. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops, opens and validates the SQLite schema, then builds
 * the platform helper from the supplied configuration. The delegate's CREATE statements, the
 * expected TableInfo values in validateMigration, the invalidation tracker's table list and the
 * DELETE list in clearAllTables all describe the same six tables, so a schema change must update
 * every one of them together. Each DAO is built lazily and cached on this instance.
 */
package com.brisavio.warehouse_inventory.trailerdb;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.brisavio.warehouse_inventory.trailerdb.dao.AssetDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.AssetDao_Impl;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerCodeDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerCodeDao_Impl;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerInventoryDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerInventoryDao_Impl;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerInventoryRecordDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerInventoryRecordDao_Impl;
import com.brisavio.warehouse_inventory.trailerdb.dao.UserDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.UserDao_Impl;
import com.brisavio.warehouse_inventory.trailerdb.dao.WarehouseDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.WarehouseDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class TrailerInventoryDatabase_Impl extends TrailerInventoryDatabase {
  /**
   * Each DAO field starts null and is filled once by its getter. volatile lets a thread that reads
   * the field outside the lock see a fully constructed DAO.
   */
  private volatile TrailerInventoryRecordDao _trailerInventoryRecordDao;

  private volatile TrailerInventoryDao _trailerInventoryDao;

  private volatile TrailerCodeDao _trailerCodeDao;

  private volatile AssetDao _assetDao;

  private volatile WarehouseDao _warehouseDao;

  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 23 given to the delegate is the schema version. The two hash literals at the end of this
    // call are the identity hashes the helper checks; the first must equal the value that
    // createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(23) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The foreign key cascades deletes, so removing a trailer_inventories row removes its
        // records. That happens only while foreign_keys is ON, which onOpen sets on every
        // connection.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trailer_inventory_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `aid` INTEGER NOT NULL, `asset_id` INTEGER NOT NULL, `asset_prefix` TEXT, `asset_number` TEXT, `loaded` INTEGER NOT NULL, `temp_set` TEXT, `temp_running` TEXT, `seal_number` TEXT, `clean` INTEGER NOT NULL, `notes` TEXT, `sync_pending` INTEGER NOT NULL, `trailer_inventory_id` INTEGER NOT NULL, `a_trailer_inventory_id` INTEGER NOT NULL, `reefer_running` INTEGER NOT NULL, `asset_type_id` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, FOREIGN KEY(`trailer_inventory_id`) REFERENCES `trailer_inventories`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the foreign key column so that cascade deletes and lookups by inventory do not
        // scan the whole records table.
        _db.execSQL("CREATE  INDEX `index_trailer_inventory_records_trailer_inventory_id` ON `trailer_inventory_records` (`trailer_inventory_id`)");
        // Unlike the records table, deleted, archived and sync_pending here allow NULL.
        // validateMigration mirrors this by marking them notNull false.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trailer_inventories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `aid` INTEGER NOT NULL, `person_id` INTEGER NOT NULL, `node_id` INTEGER NOT NULL, `date` TEXT, `deleted` INTEGER, `archived` INTEGER, `sync_pending` INTEGER, `person_name` TEXT, `node_name` TEXT, `trailer_inventory_records_count` INTEGER NOT NULL, `trailer_inventory_records_synced_count` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trailer_codes` (`id` INTEGER NOT NULL, `name` TEXT, `asset_type_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `assets` (`id` INTEGER NOT NULL, `asset_code` TEXT, `asset_type_id` INTEGER NOT NULL, `asset_prefix` TEXT, `asset_number` INTEGER NOT NULL, `vin` TEXT, `outside_code` TEXT, `inside_code` TEXT, `outside_front_code` TEXT, PRIMARY KEY(`id`))");
        // Here and in users the id column is nullable, unlike the NOT NULL ids of trailer_codes
        // and assets. The expected TableInfo for these two tables uses notNull false with primary
        // key position 1 to match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `warehouses` (`id` INTEGER, `long_name` TEXT, `short_name` TEXT, `node_type_id` INTEGER, `lat` REAL, `lng` REAL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER, `first_name` TEXT, `last_name` TEXT, `api_key` TEXT, `company_id` INTEGER, `email` TEXT, `node_id` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row, so re-running creation
        // overwrites the hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"095a5808a500e9aba0cb34dcb1834f7e\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `trailer_inventory_records`");
        _db.execSQL("DROP TABLE IF EXISTS `trailer_inventories`");
        _db.execSQL("DROP TABLE IF EXISTS `trailer_codes`");
        _db.execSQL("DROP TABLE IF EXISTS `assets`");
        _db.execSQL("DROP TABLE IF EXISTS `warehouses`");
        _db.execSQL("DROP TABLE IF EXISTS `users`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The map's initial capacity of 17 equals the column count of the CREATE statement for
        // this table.
        final HashMap<String, TableInfo.Column> _columnsTrailerInventoryRecords = new HashMap<String, TableInfo.Column>(17);
        _columnsTrailerInventoryRecords.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTrailerInventoryRecords.put("aid", new TableInfo.Column("aid", "INTEGER", true, 0));
        _columnsTrailerInventoryRecords.put("asset_id", new TableInfo.Column("asset_id", "INTEGER", true, 0));
        _columnsTrailerInventoryRecords.put("asset_prefix", new TableInfo.Column("asset_prefix", "TEXT", false, 0));
        _columnsTrailerInventoryRecords.put("asset_number", new TableInfo.Column("asset_number", "TEXT", false, 0));
        _columnsTrailerInventoryRecords.put("loaded", new TableInfo.Column("loaded", "INTEGER", true, 0));
        _columnsTrailerInventoryRecords.put("temp_set", new TableInfo.Column("temp_set", "TEXT", false, 0));
        _columnsTrailerInventoryRecords.put("temp_running", new TableInfo.Column("temp_running", "TEXT", false, 0));
        _columnsTrailerInventoryRecords.put("seal_number", new TableInfo.Column("seal_number", "TEXT", false, 0));
        _columnsTrailerInventoryRecords.put("clean", new TableInfo.Column("clean", "INTEGER", true, 0));
        _columnsTrailerInventoryRecords.put("notes", new TableInfo.Column("notes", "TEXT", false, 0));
        _columnsTrailerInventoryRecords.put("sync_pending", new TableInfo.Column("sync_pending", "INTEGER", true, 0));
        _columnsTrailerInventoryRecords.put("trailer_inventory_id", new TableInfo.Column("trailer_inventory_id", "INTEGER", true, 0));
        _columnsTrailerInventoryRecords.put("a_trailer_inventory_id", new TableInfo.Column("a_trailer_inventory_id", "INTEGER", true, 0));
        _columnsTrailerInventoryRecords.put("reefer_running", new TableInfo.Column("reefer_running", "INTEGER", true, 0));
        _columnsTrailerInventoryRecords.put("asset_type_id", new TableInfo.Column("asset_type_id", "INTEGER", true, 0));
        _columnsTrailerInventoryRecords.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrailerInventoryRecords = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the ON DELETE action, the ON UPDATE action, the
        // local columns and the referenced columns. They must match the CASCADE and NO ACTION
        // clause in the CREATE TABLE, or validation fails.
        _foreignKeysTrailerInventoryRecords.add(new TableInfo.ForeignKey("trailer_inventories", "CASCADE", "NO ACTION", Arrays.asList("trailer_inventory_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTrailerInventoryRecords = new HashSet<TableInfo.Index>(1);
        // false marks the index as non-unique, matching the plain CREATE INDEX above.
        _indicesTrailerInventoryRecords.add(new TableInfo.Index("index_trailer_inventory_records_trailer_inventory_id", false, Arrays.asList("trailer_inventory_id")));
        final TableInfo _infoTrailerInventoryRecords = new TableInfo("trailer_inventory_records", _columnsTrailerInventoryRecords, _foreignKeysTrailerInventoryRecords, _indicesTrailerInventoryRecords);
        final TableInfo _existingTrailerInventoryRecords = TableInfo.read(_db, "trailer_inventory_records");
        if (!_infoTrailerInventoryRecords.equals(_existingTrailerInventoryRecords)) {
          throw new IllegalStateException("Migration didn't properly handle trailer_inventory_records(com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventoryRecord).\n"
                  + " Expected:\n" + _infoTrailerInventoryRecords + "\n"
                  + " Found:\n" + _existingTrailerInventoryRecords);
        }
        final HashMap<String, TableInfo.Column> _columnsTrailerInventories = new HashMap<String, TableInfo.Column>(12);
        _columnsTrailerInventories.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTrailerInventories.put("aid", new TableInfo.Column("aid", "INTEGER", true, 0));
        _columnsTrailerInventories.put("person_id", new TableInfo.Column("person_id", "INTEGER", true, 0));
        _columnsTrailerInventories.put("node_id", new TableInfo.Column("node_id", "INTEGER", true, 0));
        _columnsTrailerInventories.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        // Nullable here, while the records table's deleted column is NOT NULL. Copying either
        // declaration to the other table would fail validation.
        _columnsTrailerInventories.put("deleted", new TableInfo.Column("deleted", "INTEGER", false, 0));
        _columnsTrailerInventories.put("archived", new TableInfo.Column("archived", "INTEGER", false, 0));
        _columnsTrailerInventories.put("sync_pending", new TableInfo.Column("sync_pending", "INTEGER", false, 0));
        _columnsTrailerInventories.put("person_name", new TableInfo.Column("person_name", "TEXT", false, 0));
        _columnsTrailerInventories.put("node_name", new TableInfo.Column("node_name", "TEXT", false, 0));
        _columnsTrailerInventories.put("trailer_inventory_records_count", new TableInfo.Column("trailer_inventory_records_count", "INTEGER", true, 0));
        _columnsTrailerInventories.put("trailer_inventory_records_synced_count", new TableInfo.Column("trailer_inventory_records_synced_count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrailerInventories = new HashSet<TableInfo.ForeignKey>(0);
        // Empty sets record that this table is expected to have no foreign keys and no indices.
        final HashSet<TableInfo.Index> _indicesTrailerInventories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrailerInventories = new TableInfo("trailer_inventories", _columnsTrailerInventories, _foreignKeysTrailerInventories, _indicesTrailerInventories);
        final TableInfo _existingTrailerInventories = TableInfo.read(_db, "trailer_inventories");
        if (!_infoTrailerInventories.equals(_existingTrailerInventories)) {
          throw new IllegalStateException("Migration didn't properly handle trailer_inventories(com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventory).\n"
                  + " Expected:\n" + _infoTrailerInventories + "\n"
                  + " Found:\n" + _existingTrailerInventories);
        }
        final HashMap<String, TableInfo.Column> _columnsTrailerCodes = new HashMap<String, TableInfo.Column>(3);
        _columnsTrailerCodes.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTrailerCodes.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTrailerCodes.put("asset_type_id", new TableInfo.Column("asset_type_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrailerCodes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrailerCodes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrailerCodes = new TableInfo("trailer_codes", _columnsTrailerCodes, _foreignKeysTrailerCodes, _indicesTrailerCodes);
        final TableInfo _existingTrailerCodes = TableInfo.read(_db, "trailer_codes");
        if (!_infoTrailerCodes.equals(_existingTrailerCodes)) {
          throw new IllegalStateException("Migration didn't properly handle trailer_codes(com.brisavio.warehouse_inventory.trailerdb.model.TrailerCode).\n"
                  + " Expected:\n" + _infoTrailerCodes + "\n"
                  + " Found:\n" + _existingTrailerCodes);
        }
        final HashMap<String, TableInfo.Column> _columnsAssets = new HashMap<String, TableInfo.Column>(9);
        _columnsAssets.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAssets.put("asset_code", new TableInfo.Column("asset_code", "TEXT", false, 0));
        _columnsAssets.put("asset_type_id", new TableInfo.Column("asset_type_id", "INTEGER", true, 0));
        _columnsAssets.put("asset_prefix", new TableInfo.Column("asset_prefix", "TEXT", false, 0));
        // asset_number is an INTEGER NOT NULL here but TEXT in trailer_inventory_records. The two
        // columns are declared independently.
        _columnsAssets.put("asset_number", new TableInfo.Column("asset_number", "INTEGER", true, 0));
        _columnsAssets.put("vin", new TableInfo.Column("vin", "TEXT", false, 0));
        _columnsAssets.put("outside_code", new TableInfo.Column("outside_code", "TEXT", false, 0));
        _columnsAssets.put("inside_code", new TableInfo.Column("inside_code", "TEXT", false, 0));
        _columnsAssets.put("outside_front_code", new TableInfo.Column("outside_front_code", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAssets = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAssets = new TableInfo("assets", _columnsAssets, _foreignKeysAssets, _indicesAssets);
        final TableInfo _existingAssets = TableInfo.read(_db, "assets");
        if (!_infoAssets.equals(_existingAssets)) {
          throw new IllegalStateException("Migration didn't properly handle assets(com.brisavio.warehouse_inventory.models.Asset).\n"
                  + " Expected:\n" + _infoAssets + "\n"
                  + " Found:\n" + _existingAssets);
        }
        final HashMap<String, TableInfo.Column> _columnsWarehouses = new HashMap<String, TableInfo.Column>(6);
        // Nullable yet still primary key position 1, matching the CREATE TABLE for warehouses,
        // where id has no NOT NULL.
        _columnsWarehouses.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsWarehouses.put("long_name", new TableInfo.Column("long_name", "TEXT", false, 0));
        _columnsWarehouses.put("short_name", new TableInfo.Column("short_name", "TEXT", false, 0));
        _columnsWarehouses.put("node_type_id", new TableInfo.Column("node_type_id", "INTEGER", false, 0));
        _columnsWarehouses.put("lat", new TableInfo.Column("lat", "REAL", false, 0));
        _columnsWarehouses.put("lng", new TableInfo.Column("lng", "REAL", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWarehouses = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWarehouses = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWarehouses = new TableInfo("warehouses", _columnsWarehouses, _foreignKeysWarehouses, _indicesWarehouses);
        final TableInfo _existingWarehouses = TableInfo.read(_db, "warehouses");
        if (!_infoWarehouses.equals(_existingWarehouses)) {
          throw new IllegalStateException("Migration didn't properly handle warehouses(com.brisavio.warehouse_inventory.models.Warehouse).\n"
                  + " Expected:\n" + _infoWarehouses + "\n"
                  + " Found:\n" + _existingWarehouses);
        }
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(7);
        // Same nullable primary key shape as warehouses. The remaining user columns are all
        // nullable.
        _columnsUsers.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsUsers.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0));
        _columnsUsers.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0));
        _columnsUsers.put("api_key", new TableInfo.Column("api_key", "TEXT", false, 0));
        _columnsUsers.put("company_id", new TableInfo.Column("company_id", "INTEGER", false, 0));
        _columnsUsers.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsUsers.put("node_id", new TableInfo.Column("node_id", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        final TableInfo _existingUsers = TableInfo.read(_db, "users");
        if (!_infoUsers.equals(_existingUsers)) {
          throw new IllegalStateException("Migration didn't properly handle users(com.brisavio.warehouse_inventory.users.data.User).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
      }
    }, "095a5808a500e9aba0cb34dcb1834f7e", "b4f7d0d4b1b5319c91b30c9c400bc625");
    // The helper uses the configured database name and routes its create, open and upgrade events
    // through the RoomOpenHelper callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Creating the helper does not open the file. The delegate methods above run only when a
    // database is first requested from it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to these tables notify observers registered with the tracker. A table left out of
    // this list would change without observers being told.
    return new InvalidationTracker(this, "trailer_inventory_records","trailer_inventories","trailer_codes","assets","warehouses","users");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database configuration allows main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // On API levels below LOLLIPOP, deferred foreign key checks are not used. Enforcement is
    // switched off around the deletes instead.
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // Must run before beginTransaction, because SQLite ignores changes to foreign_keys inside
        // a transaction.
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Postpones foreign key checks until commit. By then every table is empty, so no violation
        // can be reported.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Child rows go first. Their parent table, trailer_inventories, is emptied next, so no
      // cascade work remains for the parent delete.
      _db.execSQL("DELETE FROM `trailer_inventory_records`");
      _db.execSQL("DELETE FROM `trailer_inventories`");
      _db.execSQL("DELETE FROM `trailer_codes`");
      _db.execSQL("DELETE FROM `assets`");
      _db.execSQL("DELETE FROM `warehouses`");
      _db.execSQL("DELETE FROM `users`");
      // Without this mark, endTransaction in the finally block rolls back every DELETE.
      super.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing only if setTransactionSuccessful was reached, and
      // rolling back if any DELETE threw.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Restores enforcement on older API levels, even when a DELETE failed.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Copies the write-ahead log back into the main file so that VACUUM can reclaim the freed
      // pages. The returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when the caller still holds an outer
      // transaction on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TrailerInventoryRecordDao getTrailerInventoryRecordDao() {
    if (_trailerInventoryRecordDao != null) {
      return _trailerInventoryRecordDao;
    } else {
      synchronized(this) {
        if(_trailerInventoryRecordDao == null) {
          _trailerInventoryRecordDao = new TrailerInventoryRecordDao_Impl(this);
        }
        return _trailerInventoryRecordDao;
      }
    }
  }

  @Override
  public TrailerInventoryDao getTrailerInventoryDao() {
    if (_trailerInventoryDao != null) {
      return _trailerInventoryDao;
    } else {
      synchronized(this) {
        if(_trailerInventoryDao == null) {
          _trailerInventoryDao = new TrailerInventoryDao_Impl(this);
        }
        return _trailerInventoryDao;
      }
    }
  }

  @Override
  public TrailerCodeDao getTrailerCodeDao() {
    if (_trailerCodeDao != null) {
      return _trailerCodeDao;
    } else {
      synchronized(this) {
        if(_trailerCodeDao == null) {
          _trailerCodeDao = new TrailerCodeDao_Impl(this);
        }
        return _trailerCodeDao;
      }
    }
  }

  @Override
  public AssetDao getAssetsDao() {
    if (_assetDao != null) {
      return _assetDao;
    } else {
      synchronized(this) {
        if(_assetDao == null) {
          _assetDao = new AssetDao_Impl(this);
        }
        return _assetDao;
      }
    }
  }

  @Override
  public WarehouseDao getWarehouseDao() {
    if (_warehouseDao != null) {
      return _warehouseDao;
    } else {
      synchronized(this) {
        if(_warehouseDao == null) {
          _warehouseDao = new WarehouseDao_Impl(this);
        }
        return _warehouseDao;
      }
    }
  }

  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}
