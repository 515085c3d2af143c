/*
 * Implements the user DAO on a RoomDatabase. One adapter, built in the constructor, writes a user
 * with INSERT OR REPLACE inside a transaction. getUser binds an id into a pooled query, reads at
 * most one row and copies it into a User, or returns null when no row matches. Nullable numeric
 * fields stay null in both directions instead of turning into numbers.
 */
package com.brisavio.warehouse_inventory.trailerdb.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.brisavio.warehouse_inventory.users.data.User;

public class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUser;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that inserting a user whose id, or any other unique value, already
        // exists deletes the old row and writes this one in its place, so insertUser also works as
        // an update.
        return "INSERT OR REPLACE INTO `users`(`id`,`first_name`,`last_name`,`api_key`,`company_id`,`email`,`node_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Id, company id and node id are Integer objects. A null one is bound as SQL NULL and
        // checked first, because unboxing null for bindLong would throw.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastName());
        }
        if (value.getApiKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getApiKey());
        }
        if (value.getCompanyId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCompanyId());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmail());
        }
        if (value.getNodeId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getNodeId());
        }
      }
    };
  }

  @Override
  public void insertUser(User user) {
    // The insert commits only if it returns normally; if it throws, endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public User getUser(int userId) {
    final String _sql = "SELECT * FROM users WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
      final int _cursorIndexOfApiKey = _cursor.getColumnIndexOrThrow("api_key");
      final int _cursorIndexOfCompanyId = _cursor.getColumnIndexOrThrow("company_id");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfNodeId = _cursor.getColumnIndexOrThrow("node_id");
      final User _result;
      // moveToFirst is false on an empty cursor, so an unknown id yields null rather than an
      // exception, and callers must check for null.
      if(_cursor.moveToFirst()) {
        _result = new User();
        final Integer _tmpId;
        // isNull is checked before getInt so that a NULL column comes back as a null Integer
        // rather than a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _result.setLastName(_tmpLastName);
        final String _tmpApiKey;
        _tmpApiKey = _cursor.getString(_cursorIndexOfApiKey);
        _result.setApiKey(_tmpApiKey);
        final Integer _tmpCompanyId;
        if (_cursor.isNull(_cursorIndexOfCompanyId)) {
          _tmpCompanyId = null;
        } else {
          _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
        }
        _result.setCompanyId(_tmpCompanyId);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final Integer _tmpNodeId;
        if (_cursor.isNull(_cursorIndexOfNodeId)) {
          _tmpNodeId = null;
        } else {
          _tmpNodeId = _cursor.getInt(_cursorIndexOfNodeId);
        }
        _result.setNodeId(_tmpNodeId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing the pooled statement in finally, after the cursor is closed, returns it to the
      // pool even when mapping throws.
      _statement.release();
    }
  }
}
