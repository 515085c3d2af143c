/*
 * Maps Asset objects to and from rows of the assets table through Room. Writes go through adapters
 * built once in the constructor, and each public write method wraps its adapter call in a
 * transaction that commits only if no exception escapes. Reads build a RoomSQLiteQuery, bind the
 * arguments, and copy each cursor row into a new Asset by column name. The LiveData variants keep
 * that query for their whole life and rerun it whenever the assets table is invalidated. The list
 * and single-row variants run once on the calling thread and release the query at once, and every
 * list query returns rows by descending id.
 */
package com.brisavio.warehouse_inventory.trailerdb.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.brisavio.warehouse_inventory.models.Asset;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public class AssetDao_Impl implements AssetDao {
  // Database used by every method: it supplies the transactions, runs the queries and owns the
  // invalidation tracker that the LiveData queries listen to.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAsset;

  // Keyed only on id, so the other fields of the Asset passed in do not affect which row is
  // removed.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAsset;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAsset;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AssetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means that when a constraint on the table would reject the new row, the
    // conflicting row is removed and the new one written, instead of the insert failing.
    this.__insertionAdapterOfAsset = new EntityInsertionAdapter<Asset>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `assets`(`id`,`asset_code`,`asset_type_id`,`asset_prefix`,`asset_number`,`vin`,`outside_code`,`inside_code`,`outside_front_code`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Asset value) {
        // Placeholders are filled by position 1 to 9 in the column order of the INSERT list;
        // integer fields are bound as longs, and each string field is bound as SQL NULL when it is
        // null rather than passed to bindString.
        stmt.bindLong(1, value.getId());
        if (value.getAssetCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAssetCode());
        }
        stmt.bindLong(3, value.getAssetTypeId());
        if (value.getAssetPrefix() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAssetPrefix());
        }
        stmt.bindLong(5, value.getAssetNumber());
        if (value.getVin() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVin());
        }
        if (value.getOutsideCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOutsideCode());
        }
        if (value.getInsideCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getInsideCode());
        }
        if (value.getOutsideFrontCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOutsideFrontCode());
        }
      }
    };
    // Only the id is bound, so the row whose id equals the Asset's id is deleted; if no row
    // matches, nothing changes and no error is raised.
    this.__deletionAdapterOfAsset = new EntityDeletionOrUpdateAdapter<Asset>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `assets` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Asset value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // UPDATE OR ABORT rewrites all nine columns of the row with a matching id; a constraint
    // violation aborts the statement and throws, and an Asset whose id matches no row changes
    // nothing.
    this.__updateAdapterOfAsset = new EntityDeletionOrUpdateAdapter<Asset>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `assets` SET `id` = ?,`asset_code` = ?,`asset_type_id` = ?,`asset_prefix` = ?,`asset_number` = ?,`vin` = ?,`outside_code` = ?,`inside_code` = ?,`outside_front_code` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Asset value) {
        stmt.bindLong(1, value.getId());
        if (value.getAssetCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAssetCode());
        }
        stmt.bindLong(3, value.getAssetTypeId());
        if (value.getAssetPrefix() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAssetPrefix());
        }
        stmt.bindLong(5, value.getAssetNumber());
        if (value.getVin() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVin());
        }
        if (value.getOutsideCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOutsideCode());
        }
        if (value.getInsideCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getInsideCode());
        }
        if (value.getOutsideFrontCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOutsideFrontCode());
        }
        // Position 10 is the WHERE id, bound from the same getId as position 1, so the id column
        // is rewritten with its own value and this update never moves a row to another id.
        stmt.bindLong(10, value.getId());
      }
    };
    // Held as a SharedSQLiteStatement so the compiled DELETE is reused; each use must acquire it
    // and then release it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM assets";
        return _query;
      }
    };
  }

  @Override
  public long insertAsset(Asset asset) {
    // insertAndReturnId returns the row id of the written row; setTransactionSuccessful runs only
    // after that succeeds, so an exception leaves it unset and endTransaction in finally rolls the
    // insert back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfAsset.insertAndReturnId(asset);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAsset(Asset asset) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfAsset.handle(asset);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Every asset is deleted inside one transaction, so if any delete throws, all of the deletes are
  // rolled back; an empty array commits an empty transaction.
  @Override
  public void deleteAssets(Asset... asset) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfAsset.handleMultiple(asset);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAsset(Asset asset) {
    // A constraint failure inside the update throws before setTransactionSuccessful, so the
    // transaction is rolled back and the row keeps its old values.
    __db.beginTransaction();
    try {
      __updateAdapterOfAsset.handle(asset);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released only after endTransaction, in
    // finally, so it goes back for reuse whether or not the delete succeeded.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Asset>> getFilteredAssets(String keyword) {
    // LIKE with '%' on both sides matches keyword anywhere in asset_code, e.g. "12" matches
    // "TR-120" and "12A"; SQLite LIKE ignores ASCII case by default, and % or _ in keyword act as
    // wildcards. A null keyword makes the pattern NULL so no rows match, and an empty keyword
    // matches every non-null asset_code.
    final String _sql = "SELECT * FROM assets WHERE asset_code LIKE '%' || ? || '%' ORDER BY id DESC";
    // Acquired with one argument slot; the bound statement is reused by every recomputation of the
    // LiveData below, so it is not released here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // ComputableLiveData runs compute on a background executor when the LiveData becomes active
    // and again after each invalidate(), so observers receive a fresh list after any change to the
    // assets table.
    return new ComputableLiveData<List<Asset>>() {
      private Observer _observer;

      @Override
      protected List<Asset> compute() {
        // The observer is registered on the first compute and only once; the tracker holds it
        // weakly, so this field keeps it alive for as long as this LiveData object exists.
        if (_observer == null) {
          _observer = new Observer("assets") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter, but a
          // column missing from the table makes getColumnIndexOrThrow throw.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("asset_code");
          final int _cursorIndexOfAssetTypeId = _cursor.getColumnIndexOrThrow("asset_type_id");
          final int _cursorIndexOfAssetPrefix = _cursor.getColumnIndexOrThrow("asset_prefix");
          final int _cursorIndexOfAssetNumber = _cursor.getColumnIndexOrThrow("asset_number");
          final int _cursorIndexOfVin = _cursor.getColumnIndexOrThrow("vin");
          final int _cursorIndexOfOutsideCode = _cursor.getColumnIndexOrThrow("outside_code");
          final int _cursorIndexOfInsideCode = _cursor.getColumnIndexOrThrow("inside_code");
          final int _cursorIndexOfOutsideFrontCode = _cursor.getColumnIndexOrThrow("outside_front_code");
          // Presized to the row count; an empty result yields an empty list, never null.
          final List<Asset> _result = new ArrayList<Asset>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Asset _item;
            _item = new Asset();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setAssetCode(_cursor.getString(_cursorIndexOfAssetCode));
            _item.setAssetTypeId(_cursor.getInt(_cursorIndexOfAssetTypeId));
            _item.setAssetPrefix(_cursor.getString(_cursorIndexOfAssetPrefix));
            _item.setAssetNumber(_cursor.getInt(_cursorIndexOfAssetNumber));
            _item.setVin(_cursor.getString(_cursorIndexOfVin));
            _item.setOutsideCode(_cursor.getString(_cursorIndexOfOutsideCode));
            _item.setInsideCode(_cursor.getString(_cursorIndexOfInsideCode));
            _item.setOutsideFrontCode(_cursor.getString(_cursorIndexOfOutsideFrontCode));
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each run while _statement stays bound for the next
          // recompute.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<Asset>> getAllAssets() {
    final String _sql = "SELECT * FROM assets ORDER BY id DESC";
    // No arguments are bound; the whole table is returned with the highest id first and recomputed
    // on any invalidation of assets, as in the filtered query above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Asset>>() {
      private Observer _observer;

      @Override
      protected List<Asset> compute() {
        // Same one-time registration as in the filtered query, so changes to the assets table
        // rerun this compute as well.
        if (_observer == null) {
          _observer = new Observer("assets") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("asset_code");
          final int _cursorIndexOfAssetTypeId = _cursor.getColumnIndexOrThrow("asset_type_id");
          final int _cursorIndexOfAssetPrefix = _cursor.getColumnIndexOrThrow("asset_prefix");
          final int _cursorIndexOfAssetNumber = _cursor.getColumnIndexOrThrow("asset_number");
          final int _cursorIndexOfVin = _cursor.getColumnIndexOrThrow("vin");
          final int _cursorIndexOfOutsideCode = _cursor.getColumnIndexOrThrow("outside_code");
          final int _cursorIndexOfInsideCode = _cursor.getColumnIndexOrThrow("inside_code");
          final int _cursorIndexOfOutsideFrontCode = _cursor.getColumnIndexOrThrow("outside_front_code");
          final List<Asset> _result = new ArrayList<Asset>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Asset _item;
            _item = new Asset();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setAssetCode(_cursor.getString(_cursorIndexOfAssetCode));
            _item.setAssetTypeId(_cursor.getInt(_cursorIndexOfAssetTypeId));
            _item.setAssetPrefix(_cursor.getString(_cursorIndexOfAssetPrefix));
            _item.setAssetNumber(_cursor.getInt(_cursorIndexOfAssetNumber));
            _item.setVin(_cursor.getString(_cursorIndexOfVin));
            _item.setOutsideCode(_cursor.getString(_cursorIndexOfOutsideCode));
            _item.setInsideCode(_cursor.getString(_cursorIndexOfInsideCode));
            _item.setOutsideFrontCode(_cursor.getString(_cursorIndexOfOutsideFrontCode));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<Asset>> getLiveAssets(String code) {
    // Exact match on asset_prefix, e.g. code "TR" matches prefix "TR" but not "TRX"; a null code
    // yields an empty list because = NULL is never true.
    final String _sql = "SELECT * FROM assets WHERE asset_prefix = ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    return new ComputableLiveData<List<Asset>>() {
      private Observer _observer;

      @Override
      protected List<Asset> compute() {
        if (_observer == null) {
          _observer = new Observer("assets") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each recompute reads the table afresh with the arguments bound above, which stay fixed
        // for the life of this LiveData, so a different code needs a new call.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("asset_code");
          final int _cursorIndexOfAssetTypeId = _cursor.getColumnIndexOrThrow("asset_type_id");
          final int _cursorIndexOfAssetPrefix = _cursor.getColumnIndexOrThrow("asset_prefix");
          final int _cursorIndexOfAssetNumber = _cursor.getColumnIndexOrThrow("asset_number");
          final int _cursorIndexOfVin = _cursor.getColumnIndexOrThrow("vin");
          final int _cursorIndexOfOutsideCode = _cursor.getColumnIndexOrThrow("outside_code");
          final int _cursorIndexOfInsideCode = _cursor.getColumnIndexOrThrow("inside_code");
          final int _cursorIndexOfOutsideFrontCode = _cursor.getColumnIndexOrThrow("outside_front_code");
          final List<Asset> _result = new ArrayList<Asset>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Asset _item;
            _item = new Asset();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setAssetCode(_cursor.getString(_cursorIndexOfAssetCode));
            _item.setAssetTypeId(_cursor.getInt(_cursorIndexOfAssetTypeId));
            _item.setAssetPrefix(_cursor.getString(_cursorIndexOfAssetPrefix));
            _item.setAssetNumber(_cursor.getInt(_cursorIndexOfAssetNumber));
            _item.setVin(_cursor.getString(_cursorIndexOfVin));
            _item.setOutsideCode(_cursor.getString(_cursorIndexOfOutsideCode));
            _item.setInsideCode(_cursor.getString(_cursorIndexOfInsideCode));
            _item.setOutsideFrontCode(_cursor.getString(_cursorIndexOfOutsideFrontCode));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released at garbage collection for the same reason as in the other LiveData queries.
        _statement.release();
      }
    }.getLiveData();
  }

  // Same filter as getLiveAssets but run once, synchronously, on the calling thread; the caller
  // gets a snapshot that does not follow later changes to the table.
  @Override
  public List<Asset> getAssets(String code) {
    final String _sql = "SELECT * FROM assets WHERE asset_prefix = ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("asset_code");
      final int _cursorIndexOfAssetTypeId = _cursor.getColumnIndexOrThrow("asset_type_id");
      final int _cursorIndexOfAssetPrefix = _cursor.getColumnIndexOrThrow("asset_prefix");
      final int _cursorIndexOfAssetNumber = _cursor.getColumnIndexOrThrow("asset_number");
      final int _cursorIndexOfVin = _cursor.getColumnIndexOrThrow("vin");
      final int _cursorIndexOfOutsideCode = _cursor.getColumnIndexOrThrow("outside_code");
      final int _cursorIndexOfInsideCode = _cursor.getColumnIndexOrThrow("inside_code");
      final int _cursorIndexOfOutsideFrontCode = _cursor.getColumnIndexOrThrow("outside_front_code");
      final List<Asset> _result = new ArrayList<Asset>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Asset _item;
        _item = new Asset();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setAssetCode(_cursor.getString(_cursorIndexOfAssetCode));
        _item.setAssetTypeId(_cursor.getInt(_cursorIndexOfAssetTypeId));
        _item.setAssetPrefix(_cursor.getString(_cursorIndexOfAssetPrefix));
        _item.setAssetNumber(_cursor.getInt(_cursorIndexOfAssetNumber));
        _item.setVin(_cursor.getString(_cursorIndexOfVin));
        _item.setOutsideCode(_cursor.getString(_cursorIndexOfOutsideCode));
        _item.setInsideCode(_cursor.getString(_cursorIndexOfInsideCode));
        _item.setOutsideFrontCode(_cursor.getString(_cursorIndexOfOutsideFrontCode));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after the cursor closes, since nothing holds the query beyond this call.
      _statement.release();
    }
  }

  @Override
  public List<Asset> getAssets(String code, int typeId) {
    // Both conditions must hold, e.g. code "TR" with typeId 2 returns only TR assets of type 2; a
    // null code returns none.
    final String _sql = "SELECT * FROM assets WHERE asset_prefix = ? AND asset_type_id = ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    // Positions follow the order of the ? marks in the SQL: prefix at 1, type id at 2.
    _argIndex = 2;
    _statement.bindLong(_argIndex, typeId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("asset_code");
      final int _cursorIndexOfAssetTypeId = _cursor.getColumnIndexOrThrow("asset_type_id");
      final int _cursorIndexOfAssetPrefix = _cursor.getColumnIndexOrThrow("asset_prefix");
      final int _cursorIndexOfAssetNumber = _cursor.getColumnIndexOrThrow("asset_number");
      final int _cursorIndexOfVin = _cursor.getColumnIndexOrThrow("vin");
      final int _cursorIndexOfOutsideCode = _cursor.getColumnIndexOrThrow("outside_code");
      final int _cursorIndexOfInsideCode = _cursor.getColumnIndexOrThrow("inside_code");
      final int _cursorIndexOfOutsideFrontCode = _cursor.getColumnIndexOrThrow("outside_front_code");
      final List<Asset> _result = new ArrayList<Asset>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Asset _item;
        _item = new Asset();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setAssetCode(_cursor.getString(_cursorIndexOfAssetCode));
        _item.setAssetTypeId(_cursor.getInt(_cursorIndexOfAssetTypeId));
        _item.setAssetPrefix(_cursor.getString(_cursorIndexOfAssetPrefix));
        _item.setAssetNumber(_cursor.getInt(_cursorIndexOfAssetNumber));
        _item.setVin(_cursor.getString(_cursorIndexOfVin));
        _item.setOutsideCode(_cursor.getString(_cursorIndexOfOutsideCode));
        _item.setInsideCode(_cursor.getString(_cursorIndexOfInsideCode));
        _item.setOutsideFrontCode(_cursor.getString(_cursorIndexOfOutsideFrontCode));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Asset getAssetFromQRCode(String code) {
    // The one code is compared with all three code columns, so an asset is found whichever of its
    // three codes was scanned; with LIMIT 1 and no ORDER BY, which row comes back when several
    // match is left to SQLite.
    final String _sql = "SELECT * FROM assets WHERE outside_code = ? OR inside_code = ? OR outside_front_code = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Each ? needs its own binding, so the same value is bound at positions 1, 2 and 3.
    int _argIndex = 1;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    _argIndex = 2;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    _argIndex = 3;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAssetCode = _cursor.getColumnIndexOrThrow("asset_code");
      final int _cursorIndexOfAssetTypeId = _cursor.getColumnIndexOrThrow("asset_type_id");
      final int _cursorIndexOfAssetPrefix = _cursor.getColumnIndexOrThrow("asset_prefix");
      final int _cursorIndexOfAssetNumber = _cursor.getColumnIndexOrThrow("asset_number");
      final int _cursorIndexOfVin = _cursor.getColumnIndexOrThrow("vin");
      final int _cursorIndexOfOutsideCode = _cursor.getColumnIndexOrThrow("outside_code");
      final int _cursorIndexOfInsideCode = _cursor.getColumnIndexOrThrow("inside_code");
      final int _cursorIndexOfOutsideFrontCode = _cursor.getColumnIndexOrThrow("outside_front_code");
      final Asset _result;
      // moveToFirst is false on an empty result, so a code that matches no asset, or a null code,
      // returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        _result = new Asset();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setAssetCode(_cursor.getString(_cursorIndexOfAssetCode));
        _result.setAssetTypeId(_cursor.getInt(_cursorIndexOfAssetTypeId));
        _result.setAssetPrefix(_cursor.getString(_cursorIndexOfAssetPrefix));
        _result.setAssetNumber(_cursor.getInt(_cursorIndexOfAssetNumber));
        _result.setVin(_cursor.getString(_cursorIndexOfVin));
        _result.setOutsideCode(_cursor.getString(_cursorIndexOfOutsideCode));
        _result.setInsideCode(_cursor.getString(_cursorIndexOfInsideCode));
        _result.setOutsideFrontCode(_cursor.getString(_cursorIndexOfOutsideFrontCode));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
