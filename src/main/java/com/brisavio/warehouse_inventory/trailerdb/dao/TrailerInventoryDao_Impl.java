/*
 * Backs TrailerInventoryDao with hand-bound SQLite statements on the trailer_inventories table.
 * The constructor builds insert, delete and update adapters on one RoomDatabase, and each write
 * method runs its adapter inside a transaction that commits only if no exception escapes. The two
 * queries return LiveData built on ComputableLiveData. On its first compute, each query registers
 * a weak invalidation observer, and after that it re-runs the same prepared statement whenever a
 * watched table changes. Booleans are stored as 1, 0 or NULL and read back the same way. The node
 * query recomputes the record counts, while the plain query returns the counts as stored.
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

import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class TrailerInventoryDao_Impl implements TrailerInventoryDao {
  /**
   * Shared by the three adapters, the transaction calls and both LiveData queries, which also read
   * its InvalidationTracker.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTrailerInventory;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTrailerInventory;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTrailerInventory;

  public TrailerInventoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrailerInventory = new EntityInsertionAdapter<TrailerInventory>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh row id, while any
        // other id is stored as given. Example: id 0 gets the next free id, and id 12 is written
        // as 12. OR ABORT makes a duplicate id fail instead of replacing the row.
        return "INSERT OR ABORT INTO `trailer_inventories`(`id`,`aid`,`person_id`,`node_id`,`date`,`deleted`,`archived`,`sync_pending`,`person_name`,`node_name`,`trailer_inventory_records_count`,`trailer_inventory_records_synced_count`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrailerInventory value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAid());
        stmt.bindLong(3, value.getPersonId());
        stmt.bindLong(4, value.getNodeId());
        if (value.getDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDate());
        }
        // Each nullable Boolean maps to three states: true becomes 1, false becomes 0 and null
        // stays SQL NULL. The same pattern repeats for archived and sync_pending.
        final Integer _tmp;
        if (value.getDeleted() == null) {
          _tmp = null;
        } else {
          _tmp = value.getDeleted() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final Integer _tmp_1;
        if (value.getArchived() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getArchived() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getSyncPending() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getSyncPending() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        if (value.getPersonName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPersonName());
        }
        if (value.getNodeName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNodeName());
        }
        // The two count fields are written as plain columns. Whatever values the object holds
        // become the stored counts that the unfiltered query later returns.
        stmt.bindLong(11, value.getTrailerInventoryRecordsCount());
        stmt.bindLong(12, value.getTrailerInventoryRecordsSyncedCount());
      }
    };
    this.__deletionAdapterOfTrailerInventory = new EntityDeletionOrUpdateAdapter<TrailerInventory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `trailer_inventories` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrailerInventory value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfTrailerInventory = new EntityDeletionOrUpdateAdapter<TrailerInventory>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten from the object, so fields left null on the object become NULL
        // in the row.
        return "UPDATE OR ABORT `trailer_inventories` SET `id` = ?,`aid` = ?,`person_id` = ?,`node_id` = ?,`date` = ?,`deleted` = ?,`archived` = ?,`sync_pending` = ?,`person_name` = ?,`node_name` = ?,`trailer_inventory_records_count` = ?,`trailer_inventory_records_synced_count` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrailerInventory value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAid());
        stmt.bindLong(3, value.getPersonId());
        stmt.bindLong(4, value.getNodeId());
        if (value.getDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDate());
        }
        final Integer _tmp;
        if (value.getDeleted() == null) {
          _tmp = null;
        } else {
          _tmp = value.getDeleted() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final Integer _tmp_1;
        if (value.getArchived() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getArchived() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getSyncPending() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getSyncPending() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        if (value.getPersonName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPersonName());
        }
        if (value.getNodeName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNodeName());
        }
        stmt.bindLong(11, value.getTrailerInventoryRecordsCount());
        stmt.bindLong(12, value.getTrailerInventoryRecordsSyncedCount());
        // The id fills both the SET list and the WHERE clause, so the update rewrites the row with
        // that id and keeps the same id.
        stmt.bindLong(13, value.getId());
      }
    };
  }

  @Override
  public long insertTrailerInventory(TrailerInventory trailerInventory) {
    long _result;
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the row id SQLite assigned. After an insert with id 0, this is
      // the only way to learn the new id. The value is returned only after the transaction has
      // committed.
      _result = __insertionAdapterOfTrailerInventory.insertAndReturnId(trailerInventory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public void deleteTrailerInventory(TrailerInventory trailerInventory) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfTrailerInventory.handle(trailerInventory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTrailerInventories(TrailerInventory... trailerInventories) {
    __db.beginTransaction();
    try {
      // All given inventories are deleted in one transaction. An entry whose id matches no row
      // deletes nothing, and the rest still go through.
      __deletionAdapterOfTrailerInventory.handleMultiple(trailerInventories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTrailerInventory(TrailerInventory trailerInventory) {
    __db.beginTransaction();
    try {
      __updateAdapterOfTrailerInventory.handle(trailerInventory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<TrailerInventory>> getTrailerInventories() {
    final String _sql = "SELECT * FROM trailer_inventories ORDER BY id DESC";
    // The statement is acquired once per call and reused by every recompute of the returned
    // LiveData. It is released only when that LiveData's computing object is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<TrailerInventory>>() {
      // Created lazily in compute, so the tracker is not touched until the LiveData first computes
      // a value.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<TrailerInventory> compute() {
        if (_observer == null) {
          // Only trailer_inventories is watched, because this query reads no other table. A write
          // there calls invalidate, which schedules a fresh compute.
          _observer = new InvalidationTracker.Observer("trailer_inventories") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // A weak observer keeps the tracker from holding this LiveData alive. Once nothing else
          // references it, the observer can be collected and stops firing.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the query anew on each compute, so every invalidation yields a fresh list.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
          final int _cursorIndexOfPersonId = _cursor.getColumnIndexOrThrow("person_id");
          final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("node_id");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
          final int _cursorIndexOfSyncPending = _cursor.getColumnIndexOrThrow("sync_pending");
          final int _cursorIndexOfPersonName = _cursor.getColumnIndexOrThrow("person_name");
          final int _cursorIndexOfNodeName = _cursor.getColumnIndexOrThrow("node_name");
          final int _cursorIndexOfTrailerInventoryRecordsCount = _cursor.getColumnIndexOrThrow("trailer_inventory_records_count");
          final int _cursorIndexOfTrailerInventoryRecordsSyncedCount = _cursor.getColumnIndexOrThrow("trailer_inventory_records_synced_count");
          // The list is new on every compute, so observers get a different list object after each
          // change.
          final List<TrailerInventory> _result = new ArrayList<TrailerInventory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TrailerInventory _item;
            _item = new TrailerInventory();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpAid;
            _tmpAid = _cursor.getInt(_cursorIndexOfAid);
            _item.setAid(_tmpAid);
            final int _tmpPersonId;
            _tmpPersonId = _cursor.getInt(_cursorIndexOfPersonId);
            _item.setPersonId(_tmpPersonId);
            final int _tmpNodeId;
            _tmpNodeId = _cursor.getInt(_cursorIndexOfNodeId);
            _item.setNodeId(_tmpNodeId);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final Boolean _tmpDeleted;
            final Integer _tmp;
            // isNull is checked first because getInt cannot tell a stored NULL from a stored 0.
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            }
            // Any nonzero value reads as true. Example: 0 gives false, 1 or 2 gives true, and NULL
            // gives null.
            _tmpDeleted = _tmp == null ? null : _tmp != 0;
            _item.setDeleted(_tmpDeleted);
            final Boolean _tmpArchived;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfArchived)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfArchived);
            }
            _tmpArchived = _tmp_1 == null ? null : _tmp_1 != 0;
            _item.setArchived(_tmpArchived);
            final Boolean _tmpSyncPending;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSyncPending)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfSyncPending);
            }
            _tmpSyncPending = _tmp_2 == null ? null : _tmp_2 != 0;
            _item.setSyncPending(_tmpSyncPending);
            final String _tmpPersonName;
            _tmpPersonName = _cursor.getString(_cursorIndexOfPersonName);
            _item.setPersonName(_tmpPersonName);
            final String _tmpNodeName;
            _tmpNodeName = _cursor.getString(_cursorIndexOfNodeName);
            _item.setNodeName(_tmpNodeName);
            final int _tmpTrailerInventoryRecordsCount;
            // Here the counts come straight from the stored columns, as last written by insert or
            // update, and are not recomputed from the records table.
            _tmpTrailerInventoryRecordsCount = _cursor.getInt(_cursorIndexOfTrailerInventoryRecordsCount);
            _item.setTrailerInventoryRecordsCount(_tmpTrailerInventoryRecordsCount);
            final int _tmpTrailerInventoryRecordsSyncedCount;
            _tmpTrailerInventoryRecordsSyncedCount = _cursor.getInt(_cursorIndexOfTrailerInventoryRecordsSyncedCount);
            _item.setTrailerInventoryRecordsSyncedCount(_tmpTrailerInventoryRecordsSyncedCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must survive for the next recompute.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared statement to Room's pool once the computing object is garbage
        // collected, since no compute can reuse it after that.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<TrailerInventory>> getTrailerInventories(int nodeId) {
    // The nodeId placeholder is bound on the statement below, and only rows with that node_id are
    // returned. Example: stored inventories with node_id 3, 3 and 4 give two rows for nodeId 3.
    final String _sql = "SELECT trailer_inventories.*,\n"
        + "SUM(case when trailer_inventory_records.deleted = 0 then 1 else 0 end) AS trailer_inventory_records_count,\n"
        + "SUM(trailer_inventory_records.sync_pending) AS trailer_inventory_records_synced_count\n"
        + "FROM   `trailer_inventories`\n"
        + "       LEFT JOIN trailer_inventory_records\n"
        + "              ON trailer_inventory_records.trailer_inventory_id =\n"
        + "                 trailer_inventories.id\n"
        + "WHERE  trailer_inventories.node_id = ?\n"
        + "GROUP  BY trailer_inventories.id\n"
        + "ORDER BY trailer_inventories.id DESC\n";
    // Acquired with room for one argument, which matches the single placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // nodeId is bound once here and never rebound, so the returned LiveData stays tied to that
    // node. Another node needs another call.
    _statement.bindLong(_argIndex, nodeId);
    return new ComputableLiveData<List<TrailerInventory>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<TrailerInventory> compute() {
        if (_observer == null) {
          // Both tables are watched because the counts come from trailer_inventory_records. Adding
          // or deleting a record must refresh the counts even when no inventory row changes.
          _observer = new InvalidationTracker.Observer("trailer_inventories","trailer_inventory_records") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each compute reruns the join, so the counts always reflect the records table at that
        // moment.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
          final int _cursorIndexOfPersonId = _cursor.getColumnIndexOrThrow("person_id");
          final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("node_id");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfArchived = _cursor.getColumnIndexOrThrow("archived");
          final int _cursorIndexOfSyncPending = _cursor.getColumnIndexOrThrow("sync_pending");
          final int _cursorIndexOfPersonName = _cursor.getColumnIndexOrThrow("person_name");
          final int _cursorIndexOfNodeName = _cursor.getColumnIndexOrThrow("node_name");
          final int _cursorIndexOfTrailerInventoryRecordsCount = _cursor.getColumnIndexOrThrow("trailer_inventory_records_count");
          final int _cursorIndexOfTrailerInventoryRecordsSyncedCount = _cursor.getColumnIndexOrThrow("trailer_inventory_records_synced_count");
          final int _cursorIndexOfTrailerInventoryRecordsCount_1 = _cursor.getColumnIndexOrThrow("trailer_inventory_records_count");
          final int _cursorIndexOfTrailerInventoryRecordsSyncedCount_1 = _cursor.getColumnIndexOrThrow("trailer_inventory_records_synced_count");
          final List<TrailerInventory> _result = new ArrayList<TrailerInventory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TrailerInventory _item;
            _item = new TrailerInventory();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpAid;
            _tmpAid = _cursor.getInt(_cursorIndexOfAid);
            _item.setAid(_tmpAid);
            final int _tmpPersonId;
            _tmpPersonId = _cursor.getInt(_cursorIndexOfPersonId);
            _item.setPersonId(_tmpPersonId);
            final int _tmpNodeId;
            _tmpNodeId = _cursor.getInt(_cursorIndexOfNodeId);
            _item.setNodeId(_tmpNodeId);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final Boolean _tmpDeleted;
            final Integer _tmp;
            // The boolean columns are read the same way as in the unfiltered query: NULL stays
            // null, 0 becomes false, and any other value becomes true.
            if (_cursor.isNull(_cursorIndexOfDeleted)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            }
            _tmpDeleted = _tmp == null ? null : _tmp != 0;
            _item.setDeleted(_tmpDeleted);
            final Boolean _tmpArchived;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfArchived)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfArchived);
            }
            _tmpArchived = _tmp_1 == null ? null : _tmp_1 != 0;
            _item.setArchived(_tmpArchived);
            final Boolean _tmpSyncPending;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSyncPending)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfSyncPending);
            }
            _tmpSyncPending = _tmp_2 == null ? null : _tmp_2 != 0;
            _item.setSyncPending(_tmpSyncPending);
            final String _tmpPersonName;
            _tmpPersonName = _cursor.getString(_cursorIndexOfPersonName);
            _item.setPersonName(_tmpPersonName);
            final String _tmpNodeName;
            _tmpNodeName = _cursor.getString(_cursorIndexOfNodeName);
            _item.setNodeName(_tmpNodeName);
            final int _tmpTrailerInventoryRecordsCount;
            // These counts come from the SUM columns in the query. Example: records with
            // sync_pending 1, 1 and 0 give a second count of 2.
            _tmpTrailerInventoryRecordsCount = _cursor.getInt(_cursorIndexOfTrailerInventoryRecordsCount);
            _item.setTrailerInventoryRecordsCount(_tmpTrailerInventoryRecordsCount);
            final int _tmpTrailerInventoryRecordsSyncedCount;
            _tmpTrailerInventoryRecordsSyncedCount = _cursor.getInt(_cursorIndexOfTrailerInventoryRecordsSyncedCount);
            _item.setTrailerInventoryRecordsSyncedCount(_tmpTrailerInventoryRecordsSyncedCount);
            final int _tmpTrailerInventoryRecordsCount_1;
            _tmpTrailerInventoryRecordsCount_1 = _cursor.getInt(_cursorIndexOfTrailerInventoryRecordsCount_1);
            _item.setTrailerInventoryRecordsCount(_tmpTrailerInventoryRecordsCount_1);
            final int _tmpTrailerInventoryRecordsSyncedCount_1;
            _tmpTrailerInventoryRecordsSyncedCount_1 = _cursor.getInt(_cursorIndexOfTrailerInventoryRecordsSyncedCount_1);
            _item.setTrailerInventoryRecordsSyncedCount(_tmpTrailerInventoryRecordsSyncedCount_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          // As above, only the cursor is closed, because the bound statement is reused on the next
          // invalidation.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the statement together with its bound nodeId once this computing object is
        // collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
