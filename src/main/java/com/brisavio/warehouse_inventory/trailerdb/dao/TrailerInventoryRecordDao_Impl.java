/*
 * Implements the trailer inventory record DAO on a RoomDatabase using three statement adapters
 * built once in the constructor: one inserts a full row, one deletes by id, and one rewrites every
 * column of the row with the matching id. Each write runs inside its own transaction, so a batch
 * either commits whole or rolls back. Both reads bind the trailer inventory id into a pooled query
 * and copy each cursor row, column by column, into a new TrailerInventoryRecord. The LiveData read
 * re-runs whenever the table is invalidated, while the list read runs once and releases its
 * statement.
 */
package com.brisavio.warehouse_inventory.trailerdb.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventoryRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TrailerInventoryRecordDao_Impl implements TrailerInventoryRecordDao {
  /**
   * Database that every statement runs against; its transactions wrap every write method below.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every insert; it holds the INSERT statement and binds one record's fields into it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTrailerInventoryRecord;

  /**
   * Binds only a record's id into the DELETE statement.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTrailerInventoryRecord;

  /**
   * Binds every column plus the id used in the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTrailerInventoryRecord;

  /**
   * All three adapters are created here against the same database, so the DAO must be built with
   * the database whose transactions its write methods open.
   */
  public TrailerInventoryRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrailerInventoryRecord = new EntityInsertionAdapter<TrailerInventoryRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in id when the record's id is 0, so a record that has not been
        // saved yet gets its key from SQLite; any other id is inserted as given. OR ABORT makes a
        // clash with an existing key fail the statement with an exception instead of replacing the
        // row.
        return "INSERT OR ABORT INTO `trailer_inventory_records`(`id`,`aid`,`asset_id`,`asset_prefix`,`asset_number`,`loaded`,`temp_set`,`temp_running`,`seal_number`,`clean`,`notes`,`sync_pending`,`trailer_inventory_id`,`a_trailer_inventory_id`,`reefer_running`,`asset_type_id`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrailerInventoryRecord value) {
        // Parameter positions match the column list in createQuery one to one, so adding or
        // reordering a column means changing both; otherwise values land in the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAid());
        stmt.bindLong(3, value.getAssetId());
        // Nullable text fields are bound as SQL NULL because bindString rejects a null value.
        if (value.getAssetPrefix() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAssetPrefix());
        }
        if (value.getAssetNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAssetNumber());
        }
        // Booleans are stored as the integers 1 and 0, and the readers below turn any nonzero
        // value back into true.
        final int _tmp;
        _tmp = value.isLoaded() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getTempSet() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTempSet());
        }
        if (value.getTempRunning() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTempRunning());
        }
        if (value.getSealNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSealNumber());
        }
        final int _tmp_1;
        _tmp_1 = value.isClean() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        if (value.getNotes() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNotes());
        }
        final int _tmp_2;
        _tmp_2 = value.isSyncPending() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        stmt.bindLong(13, value.getTrailerInventoryId());
        stmt.bindLong(14, value.getATrailerInventoryId());
        final int _tmp_3;
        _tmp_3 = value.isReeferRunning() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        stmt.bindLong(16, value.getAssetTypeId());
        final int _tmp_4;
        _tmp_4 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(17, _tmp_4);
      }
    };
    this.__deletionAdapterOfTrailerInventoryRecord = new EntityDeletionOrUpdateAdapter<TrailerInventoryRecord>(__db) {
      @Override
      public String createQuery() {
        // Only the id picks the row to remove, so the record's other fields may be stale, and an
        // id that matches no row deletes nothing. This removes the row outright, unlike setting
        // the deleted flag through an update.
        return "DELETE FROM `trailer_inventory_records` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrailerInventoryRecord value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTrailerInventoryRecord = new EntityDeletionOrUpdateAdapter<TrailerInventoryRecord>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: parameter 1 sets it and parameter 18 selects the row. Both come
        // from getId, so an update never moves a row to a new id. A record whose id is not in the
        // table changes nothing and raises no error.
        return "UPDATE OR ABORT `trailer_inventory_records` SET `id` = ?,`aid` = ?,`asset_id` = ?,`asset_prefix` = ?,`asset_number` = ?,`loaded` = ?,`temp_set` = ?,`temp_running` = ?,`seal_number` = ?,`clean` = ?,`notes` = ?,`sync_pending` = ?,`trailer_inventory_id` = ?,`a_trailer_inventory_id` = ?,`reefer_running` = ?,`asset_type_id` = ?,`deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrailerInventoryRecord value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAid());
        stmt.bindLong(3, value.getAssetId());
        if (value.getAssetPrefix() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAssetPrefix());
        }
        if (value.getAssetNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAssetNumber());
        }
        final int _tmp;
        _tmp = value.isLoaded() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getTempSet() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTempSet());
        }
        if (value.getTempRunning() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTempRunning());
        }
        if (value.getSealNumber() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSealNumber());
        }
        final int _tmp_1;
        _tmp_1 = value.isClean() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        if (value.getNotes() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNotes());
        }
        final int _tmp_2;
        _tmp_2 = value.isSyncPending() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        stmt.bindLong(13, value.getTrailerInventoryId());
        stmt.bindLong(14, value.getATrailerInventoryId());
        final int _tmp_3;
        _tmp_3 = value.isReeferRunning() ? 1 : 0;
        stmt.bindLong(15, _tmp_3);
        stmt.bindLong(16, value.getAssetTypeId());
        final int _tmp_4;
        _tmp_4 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(17, _tmp_4);
        stmt.bindLong(18, value.getId());
      }
    };
  }

  @Override
  public long insertTrailerInventoryRecord(TrailerInventoryRecord record) {
    // setTransactionSuccessful is reached only when the insert returns normally. If the insert
    // throws, for example on an ABORT conflict, endTransaction in the finally block rolls it back
    // and the exception reaches the caller.
    __db.beginTransaction();
    try {
      // Returns the row id that SQLite reports for the inserted row.
      long _result = __insertionAdapterOfTrailerInventoryRecord.insertAndReturnId(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTrailerInventoryRecord(TrailerInventoryRecord record) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfTrailerInventoryRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTrailerInventoryRecords(TrailerInventoryRecord... records) {
    __db.beginTransaction();
    try {
      // All records are deleted in one transaction, so a failure on any of them undoes the
      // deletions already made in this call. An empty array commits with no change.
      __deletionAdapterOfTrailerInventoryRecord.handleMultiple(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTrailerInventoryRecord(TrailerInventoryRecord record) {
    __db.beginTransaction();
    try {
      // Overwrites every stored column from the passed object, so a field left unset on the object
      // replaces the stored value instead of keeping it.
      __updateAdapterOfTrailerInventoryRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTrailerInventoryRecords(List<TrailerInventoryRecord> toSync) {
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so an exception partway through rolls back
      // the earlier updates of the same call.
      __updateAdapterOfTrailerInventoryRecord.handleMultiple(toSync);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<TrailerInventoryRecord>> getTrailerInventoryRecords(int trailerInvId) {
    // Only rows whose deleted value is exactly 0 are returned. A record updated with isDeleted
    // true therefore drops out of the observed list on the next recompute.
    final String _sql = "SELECT * FROM trailer_inventory_records WHERE trailer_inventory_id = ? AND deleted = 0 ORDER BY id DESC";
    // Takes a pooled query object with room for one argument. It is kept for the life of the
    // returned LiveData, because compute may run many times, and is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trailerInvId);
    // ComputableLiveData runs compute on a background executor when the LiveData becomes active
    // and again after each invalidate, and it publishes each fresh list to the observers.
    return new ComputableLiveData<List<TrailerInventoryRecord>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<TrailerInventoryRecord> compute() {
        // The table observer is created and registered only on the first compute, so later
        // recomputes do not pile up observers.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("trailer_inventory_records") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to trailer_inventory_records marks the data stale and schedules compute
              // again, even a change to rows of other trailer inventories.
              invalidate();
            }
          };
          // The tracker holds this observer weakly, and the _observer field keeps it reachable for
          // as long as this LiveData object is.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the same bound statement on each compute, so every run reads the table as it is at
        // that moment.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per run; getColumnIndexOrThrow throws if
          // the result lacks any of these columns.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
          final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("asset_id");
          final int _cursorIndexOfAssetPrefix = _cursor.getColumnIndexOrThrow("asset_prefix");
          final int _cursorIndexOfAssetNumber = _cursor.getColumnIndexOrThrow("asset_number");
          final int _cursorIndexOfLoaded = _cursor.getColumnIndexOrThrow("loaded");
          final int _cursorIndexOfTempSet = _cursor.getColumnIndexOrThrow("temp_set");
          final int _cursorIndexOfTempRunning = _cursor.getColumnIndexOrThrow("temp_running");
          final int _cursorIndexOfSealNumber = _cursor.getColumnIndexOrThrow("seal_number");
          final int _cursorIndexOfClean = _cursor.getColumnIndexOrThrow("clean");
          final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
          final int _cursorIndexOfSyncPending = _cursor.getColumnIndexOrThrow("sync_pending");
          final int _cursorIndexOfTrailerInventoryId = _cursor.getColumnIndexOrThrow("trailer_inventory_id");
          final int _cursorIndexOfATrailerInventoryId = _cursor.getColumnIndexOrThrow("a_trailer_inventory_id");
          final int _cursorIndexOfReeferRunning = _cursor.getColumnIndexOrThrow("reefer_running");
          final int _cursorIndexOfAssetTypeId = _cursor.getColumnIndexOrThrow("asset_type_id");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          // Sized to the row count. A trailer inventory with no rows gives an empty list, never
          // null.
          final List<TrailerInventoryRecord> _result = new ArrayList<TrailerInventoryRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TrailerInventoryRecord _item;
            _item = new TrailerInventoryRecord();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpAid;
            _tmpAid = _cursor.getInt(_cursorIndexOfAid);
            _item.setAid(_tmpAid);
            final int _tmpAssetId;
            _tmpAssetId = _cursor.getInt(_cursorIndexOfAssetId);
            _item.setAssetId(_tmpAssetId);
            final String _tmpAssetPrefix;
            _tmpAssetPrefix = _cursor.getString(_cursorIndexOfAssetPrefix);
            _item.setAssetPrefix(_tmpAssetPrefix);
            final String _tmpAssetNumber;
            _tmpAssetNumber = _cursor.getString(_cursorIndexOfAssetNumber);
            _item.setAssetNumber(_tmpAssetNumber);
            final boolean _tmpLoaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLoaded);
            // Any nonzero stored value reads back as true, which matches the 1 or 0 written by the
            // adapters.
            _tmpLoaded = _tmp != 0;
            _item.setLoaded(_tmpLoaded);
            final String _tmpTempSet;
            _tmpTempSet = _cursor.getString(_cursorIndexOfTempSet);
            _item.setTempSet(_tmpTempSet);
            final String _tmpTempRunning;
            _tmpTempRunning = _cursor.getString(_cursorIndexOfTempRunning);
            _item.setTempRunning(_tmpTempRunning);
            final String _tmpSealNumber;
            _tmpSealNumber = _cursor.getString(_cursorIndexOfSealNumber);
            _item.setSealNumber(_tmpSealNumber);
            final boolean _tmpClean;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfClean);
            _tmpClean = _tmp_1 != 0;
            _item.setClean(_tmpClean);
            final String _tmpNotes;
            _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
            _item.setNotes(_tmpNotes);
            final boolean _tmpSyncPending;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSyncPending);
            _tmpSyncPending = _tmp_2 != 0;
            _item.setSyncPending(_tmpSyncPending);
            final int _tmpTrailerInventoryId;
            _tmpTrailerInventoryId = _cursor.getInt(_cursorIndexOfTrailerInventoryId);
            _item.setTrailerInventoryId(_tmpTrailerInventoryId);
            final int _tmpATrailerInventoryId;
            _tmpATrailerInventoryId = _cursor.getInt(_cursorIndexOfATrailerInventoryId);
            _item.setATrailerInventoryId(_tmpATrailerInventoryId);
            final boolean _tmpReeferRunning;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfReeferRunning);
            _tmpReeferRunning = _tmp_3 != 0;
            _item.setReeferRunning(_tmpReeferRunning);
            final int _tmpAssetTypeId;
            _tmpAssetTypeId = _cursor.getInt(_cursorIndexOfAssetTypeId);
            _item.setAssetTypeId(_tmpAssetTypeId);
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_4 != 0;
            _item.setDeleted(_tmpDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or setter throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to the pool only when this computing object is
        // garbage-collected, not after each compute, because later recomputes reuse the same bound
        // statement.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<TrailerInventoryRecord> getTrailerInventoryRecordList(int trailerInvId) {
    // Unlike the LiveData query, this one has no deleted filter, so soft-deleted rows are
    // included. It runs once on the calling thread and does not follow later table changes.
    final String _sql = "SELECT * FROM trailer_inventory_records WHERE trailer_inventory_id = ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, trailerInvId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("asset_id");
      final int _cursorIndexOfAssetPrefix = _cursor.getColumnIndexOrThrow("asset_prefix");
      final int _cursorIndexOfAssetNumber = _cursor.getColumnIndexOrThrow("asset_number");
      final int _cursorIndexOfLoaded = _cursor.getColumnIndexOrThrow("loaded");
      final int _cursorIndexOfTempSet = _cursor.getColumnIndexOrThrow("temp_set");
      final int _cursorIndexOfTempRunning = _cursor.getColumnIndexOrThrow("temp_running");
      final int _cursorIndexOfSealNumber = _cursor.getColumnIndexOrThrow("seal_number");
      final int _cursorIndexOfClean = _cursor.getColumnIndexOrThrow("clean");
      final int _cursorIndexOfNotes = _cursor.getColumnIndexOrThrow("notes");
      final int _cursorIndexOfSyncPending = _cursor.getColumnIndexOrThrow("sync_pending");
      final int _cursorIndexOfTrailerInventoryId = _cursor.getColumnIndexOrThrow("trailer_inventory_id");
      final int _cursorIndexOfATrailerInventoryId = _cursor.getColumnIndexOrThrow("a_trailer_inventory_id");
      final int _cursorIndexOfReeferRunning = _cursor.getColumnIndexOrThrow("reefer_running");
      final int _cursorIndexOfAssetTypeId = _cursor.getColumnIndexOrThrow("asset_type_id");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
      final List<TrailerInventoryRecord> _result = new ArrayList<TrailerInventoryRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrailerInventoryRecord _item;
        _item = new TrailerInventoryRecord();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpAid;
        _tmpAid = _cursor.getInt(_cursorIndexOfAid);
        _item.setAid(_tmpAid);
        final int _tmpAssetId;
        _tmpAssetId = _cursor.getInt(_cursorIndexOfAssetId);
        _item.setAssetId(_tmpAssetId);
        final String _tmpAssetPrefix;
        _tmpAssetPrefix = _cursor.getString(_cursorIndexOfAssetPrefix);
        _item.setAssetPrefix(_tmpAssetPrefix);
        final String _tmpAssetNumber;
        _tmpAssetNumber = _cursor.getString(_cursorIndexOfAssetNumber);
        _item.setAssetNumber(_tmpAssetNumber);
        final boolean _tmpLoaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLoaded);
        _tmpLoaded = _tmp != 0;
        _item.setLoaded(_tmpLoaded);
        final String _tmpTempSet;
        _tmpTempSet = _cursor.getString(_cursorIndexOfTempSet);
        _item.setTempSet(_tmpTempSet);
        final String _tmpTempRunning;
        _tmpTempRunning = _cursor.getString(_cursorIndexOfTempRunning);
        _item.setTempRunning(_tmpTempRunning);
        final String _tmpSealNumber;
        _tmpSealNumber = _cursor.getString(_cursorIndexOfSealNumber);
        _item.setSealNumber(_tmpSealNumber);
        final boolean _tmpClean;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfClean);
        _tmpClean = _tmp_1 != 0;
        _item.setClean(_tmpClean);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        _item.setNotes(_tmpNotes);
        final boolean _tmpSyncPending;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSyncPending);
        _tmpSyncPending = _tmp_2 != 0;
        _item.setSyncPending(_tmpSyncPending);
        final int _tmpTrailerInventoryId;
        _tmpTrailerInventoryId = _cursor.getInt(_cursorIndexOfTrailerInventoryId);
        _item.setTrailerInventoryId(_tmpTrailerInventoryId);
        final int _tmpATrailerInventoryId;
        _tmpATrailerInventoryId = _cursor.getInt(_cursorIndexOfATrailerInventoryId);
        _item.setATrailerInventoryId(_tmpATrailerInventoryId);
        final boolean _tmpReeferRunning;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfReeferRunning);
        _tmpReeferRunning = _tmp_3 != 0;
        _item.setReeferRunning(_tmpReeferRunning);
        final int _tmpAssetTypeId;
        _tmpAssetTypeId = _cursor.getInt(_cursorIndexOfAssetTypeId);
        _item.setAssetTypeId(_tmpAssetTypeId);
        final boolean _tmpDeleted;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_4 != 0;
        _item.setDeleted(_tmpDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released after the cursor is closed, and in finally, so it returns to the
      // pool even when mapping throws.
      _statement.release();
    }
  }
}
