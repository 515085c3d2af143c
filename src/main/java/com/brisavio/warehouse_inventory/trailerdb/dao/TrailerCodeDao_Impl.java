/*
 * Stores and reads trailer codes in the trailer_codes table through Room. The constructor builds
 * three statement adapters for insert, delete and update, all bound to the same RoomDatabase. Each
 * write method wraps its adapter call in a transaction on that database. Inserts replace any row
 * that has the same id, while deletes and updates match on id alone. The one query maps every row
 * into a new TrailerCode object.
 */
package com.brisavio.warehouse_inventory.trailerdb.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.brisavio.warehouse_inventory.trailerdb.model.TrailerCode;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class TrailerCodeDao_Impl implements TrailerCodeDao {
  /**
   * Used to open the transactions around every write. The adapters run their statements against
   * this same instance, so those statements execute inside the transactions begun here.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTrailerCode;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTrailerCode;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTrailerCode;

  public TrailerCodeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrailerCode = new EntityInsertionAdapter<TrailerCode>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a code whose id already exists overwrites the stored row instead of
        // failing. Re-inserting the same list of codes therefore succeeds and leaves one row per
        // id.
        return "INSERT OR REPLACE INTO `trailer_codes`(`id`,`name`,`asset_type_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrailerCode value) {
        stmt.bindLong(1, value.getId());
        // Name is the only column here that can be null; a null name is bound as SQL NULL instead
        // of being passed to bindString.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getAssetTypeId());
      }
    };
    this.__deletionAdapterOfTrailerCode = new EntityDeletionOrUpdateAdapter<TrailerCode>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `trailer_codes` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrailerCode value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTrailerCode = new EntityDeletionOrUpdateAdapter<TrailerCode>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops just this statement if it breaks a constraint. An update whose id matches
        // no row changes nothing and raises no error.
        return "UPDATE OR ABORT `trailer_codes` SET `id` = ?,`name` = ?,`asset_type_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrailerCode value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getAssetTypeId());
        // The id is bound twice, once as the SET value and once in the WHERE clause. The SET
        // therefore rewrites the id to its own value and never moves a row to a new id.
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public void insertTrailerCode(List<TrailerCode> trailerCodes) {
    // Every write follows the same order: begin, run the adapter, mark the transaction successful,
    // then end it in finally. If the adapter throws, the success mark is skipped and
    // endTransaction rolls back, so a list insert stores all of its codes or none.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrailerCode.insert(trailerCodes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertTrailerCode(TrailerCode trailerCode) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrailerCode.insert(trailerCode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTrailerCode(TrailerCode trailerCode) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfTrailerCode.handle(trailerCode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTrailerCodes(TrailerCode... trailerCodes) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfTrailerCode.handleMultiple(trailerCodes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTrailerCode(TrailerCode trailerCode) {
    __db.beginTransaction();
    try {
      __updateAdapterOfTrailerCode.handle(trailerCode);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TrailerCode> getTrailerCodes() {
    // The CASE gives 0 to rows whose name equals the quoted literal and 1 to all other rows, so
    // matching rows sort first and id breaks ties. Example: rows (id 1, other name) and (id 5,
    // matching name) come back as id 5, then id 1.
    final String _sql = "SELECT * FROM trailer_codes ORDER BY CASE name WHEN 'WARZ' THEN 0 ELSE 1 END  ASC, id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAssetTypeId = _cursor.getColumnIndexOrThrow("asset_type_id");
      // The cursor's row count sets the list's starting capacity, so filling the list never has to
      // grow it.
      final List<TrailerCode> _result = new ArrayList<TrailerCode>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrailerCode _item;
        _item = new TrailerCode();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final int _tmpAssetTypeId;
        _tmpAssetTypeId = _cursor.getInt(_cursorIndexOfAssetTypeId);
        _item.setAssetTypeId(_tmpAssetTypeId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the statement are both acquired on each call, so both are given back in
      // finally even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
