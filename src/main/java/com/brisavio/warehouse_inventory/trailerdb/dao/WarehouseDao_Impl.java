/*
 * Reads and writes warehouse rows in the warehouses table through a Room database handle. The
 * constructor builds one insertion adapter, and both insert methods share it. The adapter writes
 * each Warehouse into a six-column INSERT OR REPLACE, so a row whose id already exists is
 * overwritten instead of failing. getWarehouses runs one query, copies each cursor row into a new
 * Warehouse and returns the list sorted by id.
 */
package com.brisavio.warehouse_inventory.trailerdb.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.brisavio.warehouse_inventory.models.Warehouse;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class WarehouseDao_Impl implements WarehouseDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfWarehouse;

  public WarehouseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWarehouse = new EntityInsertionAdapter<Warehouse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `warehouses`(`id`,`long_name`,`short_name`,`node_type_id`,`lat`,`lng`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Warehouse value) {
        // Each wrapper value is checked before binding because the typed bind calls take
        // primitives, so a null field becomes SQL NULL instead of an unboxing
        // NullPointerException. Positions 1 to 6 must stay in the column order of the query above.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getLongName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLongName());
        }
        if (value.getShortName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShortName());
        }
        if (value.getNodeTypeId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getNodeTypeId());
        }
        if (value.getLat() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getLat());
        }
        if (value.getLng() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getLng());
        }
      }
    };
  }

  @Override
  public void insertWarehouses(List<Warehouse> warehouses) {
    // The whole list goes in one transaction: if any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of the batch. An empty list commits with
    // nothing written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWarehouse.insert(warehouses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertWarehouse(Warehouse warehouse) {
    // endTransaction sits in finally so the transaction is closed even when insert throws.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWarehouse.insert(warehouse);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Warehouse> getWarehouses() {
    final String _sql = "SELECT * FROM warehouses ORDER BY id ASC";
    // Zero because no arguments are bound; the query object comes from Room's pool and must be
    // released after use.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; a missing column throws here rather
      // than reading the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLongName = _cursor.getColumnIndexOrThrow("long_name");
      final int _cursorIndexOfShortName = _cursor.getColumnIndexOrThrow("short_name");
      final int _cursorIndexOfNodeTypeId = _cursor.getColumnIndexOrThrow("node_type_id");
      final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
      final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
      // Sized to the row count up front; an empty table skips the loop and returns an empty list,
      // never null.
      final List<Warehouse> _result = new ArrayList<Warehouse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Warehouse _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpShortName;
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
        // Warehouse is built from id and short name, and the other four fields go through setters.
        // isNull is checked before each primitive read, so a NULL id, node type, lat or lng stays
        // null instead of becoming 0.
        _item = new Warehouse(_tmpId,_tmpShortName);
        final String _tmpLongName;
        _tmpLongName = _cursor.getString(_cursorIndexOfLongName);
        _item.setLongName(_tmpLongName);
        final Integer _tmpNodeTypeId;
        if (_cursor.isNull(_cursorIndexOfNodeTypeId)) {
          _tmpNodeTypeId = null;
        } else {
          _tmpNodeTypeId = _cursor.getInt(_cursorIndexOfNodeTypeId);
        }
        _item.setNodeTypeId(_tmpNodeTypeId);
        final Float _tmpLat;
        if (_cursor.isNull(_cursorIndexOfLat)) {
          _tmpLat = null;
        } else {
          _tmpLat = _cursor.getFloat(_cursorIndexOfLat);
        }
        _item.setLat(_tmpLat);
        final Float _tmpLng;
        if (_cursor.isNull(_cursorIndexOfLng)) {
          _tmpLng = null;
        } else {
          _tmpLng = _cursor.getFloat(_cursorIndexOfLng);
        }
        _item.setLng(_tmpLng);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both return and exception, closing the cursor and returning the query to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
