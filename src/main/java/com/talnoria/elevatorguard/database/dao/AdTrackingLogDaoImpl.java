/*
 * Implements AdTrackingLogDao on a RoomDatabase with SQL statements and explicit argument binding.
 * The constructor builds three reusable statements. Writes bind their arguments and run inside a
 * transaction. Reads walk a cursor and map each row back into an AdTrackingLog. Two of the reads
 * page by id, so passing the largest id of one page back as minId returns the next page. Each
 * method first asserts it is not inside a suspending transaction, and every cursor, pooled query
 * or shared statement it acquires is released in a finally block.
 */
package com.talnoria.elevatorguard.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talnoria.elevatorguard.database.bean.AdTrackingLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdTrackingLogDaoImpl implements AdTrackingLogDao {
  /**
   * All adapters, the shared statement and every transaction in this class run against this
   * database.
   */
  private final RoomDatabase database;

  /**
   * Built once in the constructor and reused by each insert call; its bind() fills the five
   * placeholders in the column order of its INSERT text.
   */
  private final EntityInsertionAdapter<AdTrackingLog> insertionAdapter;

  /**
   * Deletes by primary key: only the entity's logId is bound, so the other fields of the passed
   * object play no part.
   */
  private final EntityDeletionOrUpdateAdapter<AdTrackingLog> deletionAdapter;

  /**
   * Reusable compiled form of the four-value DELETE; deleteMatching releases it after each use so
   * the next call can acquire it again.
   */
  private final SharedSQLiteStatement deleteMatchingStatement;

  public AdTrackingLogDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<AdTrackingLog>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in place of a logId of 0, leaving the id to the database, while
        // any non-zero logId is written as given; OR ABORT makes a conflicting row throw instead
        // of being skipped or overwritten.
        return "INSERT OR ABORT INTO `AdTrackingLogs` (`id`,`trackingUrl`,`methodType`,`extData`,`platform`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AdTrackingLog entity) {
        // Placeholder indexes follow the column list: 1 id, 2 trackingUrl, 3 methodType, 4
        // extData, 5 platform; changing one side without the other writes values into the wrong
        // columns.
        statement.bindLong(1, entity.logId);
        // Null Java strings are bound as SQL NULL rather than passed to bindString.
        if (entity.trackingUrl == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.trackingUrl);
        }
        statement.bindLong(3, entity.methodType);
        if (entity.extData == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.extData);
        }
        if (entity.platform == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.platform);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AdTrackingLog>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AdTrackingLogs` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AdTrackingLog entity) {
        statement.bindLong(1, entity.logId);
      }
    };
    this.deleteMatchingStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A NULL bound to any of these placeholders never satisfies = in SQL, so a null argument
        // deletes nothing and the call returns 0.
        final String _query = "DELETE from AdTrackingLogs WHERE trackingUrl = (?) and extData = (?) and platform = (?) and methodType = (?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AdTrackingLog... adTrackingLog) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    // Endings of the transaction commit only when setTransactionSuccessful was reached; otherwise
    // every row from this call is rolled back, so the batch is all-or-nothing.
    database.beginTransaction();
    try {
      // The whole array is written inside one try. The call after insert() is skipped when any row
      // throws, while the call in finally runs either way.
      insertionAdapter.insert(adTrackingLog);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(final AdTrackingLog... adTrackingLog) {
    // The result is the number of rows removed over all passed entities; with three logs where one
    // id is already gone and the others each match one row, it is 2.
    int _total = 0;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per entity and adds up the affected-row
      // counts.
      _total += deletionAdapter.handleMultiple(adTrackingLog);
      database.setTransactionSuccessful();
      // Returning inside try still runs finally, so the transaction is ended and committed before
      // the caller gets the count.
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<AdTrackingLog> queryAfterId(final long minId) {
    // Keyset page: ids strictly above minId, lowest first, at most 20; with ids 5, 12 and 30
    // stored and minId 12, only 30 comes back.
    final String _sql = "SELECT * from AdTrackingLogs WHERE id > (?)  order by id ASC LIMIT 0,20";
    // Pooled query sized for one bind argument; the finally block releases it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, minId);
    database.assertNotSuspendingTransaction();
    // false asks for the cursor as returned, without copying it, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and an absent column throws
      // here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTrackingUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingUrl");
      final int _cursorIndexOfMethodType = CursorUtil.getColumnIndexOrThrow(_cursor, "methodType");
      final int _cursorIndexOfExtData = CursorUtil.getColumnIndexOrThrow(_cursor, "extData");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
      final List<AdTrackingLog> _result = new ArrayList<AdTrackingLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpTrackingUrl;
        if (_cursor.isNull(_cursorIndexOfTrackingUrl)) {
          _tmpTrackingUrl = null;
        } else {
          _tmpTrackingUrl = _cursor.getString(_cursorIndexOfTrackingUrl);
        }
        final int _tmpMethodType;
        _tmpMethodType = _cursor.getInt(_cursorIndexOfMethodType);
        final String _tmpExtData;
        if (_cursor.isNull(_cursorIndexOfExtData)) {
          _tmpExtData = null;
        } else {
          _tmpExtData = _cursor.getString(_cursorIndexOfExtData);
        }
        final String _tmpPlatform;
        if (_cursor.isNull(_cursorIndexOfPlatform)) {
          _tmpPlatform = null;
        } else {
          _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
        }
        final AdTrackingLog _item;
        // The constructor takes only the four data columns; logId is set afterwards from the id
        // column, so returned objects carry the id that delete() and paging need.
        _item = new AdTrackingLog(_tmpTrackingUrl,_tmpMethodType,_tmpExtData,_tmpPlatform);
        final long _tmpLogId;
        _tmpLogId = _cursor.getLong(_cursorIndexOfId);
        _item.logId = _tmpLogId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AdTrackingLog> queryAfterIdWithLimit(final long minId, final int count) {
    // Same keyset paging with a caller-chosen size: count 0 yields an empty list, and since SQLite
    // treats a negative LIMIT as no bound, -1 returns every row above minId.
    final String _sql = "SELECT * from AdTrackingLogs WHERE id > (?) order by id ASC LIMIT 0,(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, minId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, count);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTrackingUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingUrl");
      final int _cursorIndexOfMethodType = CursorUtil.getColumnIndexOrThrow(_cursor, "methodType");
      final int _cursorIndexOfExtData = CursorUtil.getColumnIndexOrThrow(_cursor, "extData");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
      final List<AdTrackingLog> _result = new ArrayList<AdTrackingLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpTrackingUrl;
        if (_cursor.isNull(_cursorIndexOfTrackingUrl)) {
          _tmpTrackingUrl = null;
        } else {
          _tmpTrackingUrl = _cursor.getString(_cursorIndexOfTrackingUrl);
        }
        final int _tmpMethodType;
        _tmpMethodType = _cursor.getInt(_cursorIndexOfMethodType);
        final String _tmpExtData;
        if (_cursor.isNull(_cursorIndexOfExtData)) {
          _tmpExtData = null;
        } else {
          _tmpExtData = _cursor.getString(_cursorIndexOfExtData);
        }
        final String _tmpPlatform;
        if (_cursor.isNull(_cursorIndexOfPlatform)) {
          _tmpPlatform = null;
        } else {
          _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
        }
        final AdTrackingLog _item;
        _item = new AdTrackingLog(_tmpTrackingUrl,_tmpMethodType,_tmpExtData,_tmpPlatform);
        final long _tmpLogId;
        _tmpLogId = _cursor.getLong(_cursorIndexOfId);
        _item.logId = _tmpLogId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteMatching(final String url, final String extData, final String platform,
      final int methodType) {
    database.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction starts; finally ends the transaction and then
    // releases the statement, even when execution throws.
    final SupportSQLiteStatement _stmt = deleteMatchingStatement.acquire();
    int _argIndex = 1;
    if (url == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, url);
    }
    _argIndex = 2;
    if (extData == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, extData);
    }
    _argIndex = 3;
    if (platform == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, platform);
    }
    _argIndex = 4;
    // methodType is an int, so unlike the string arguments it is never NULL.
    _stmt.bindLong(_argIndex, methodType);
    database.beginTransaction();
    try {
      // executeUpdateDelete gives the number of rows removed, 0 when no row matched all four
      // values.
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteMatchingStatement.release(_stmt);
    }
  }

  @Override
  public List<AdTrackingLog> getAll() {
    // No filter and no ORDER BY: the whole table is loaded into memory in whatever order SQLite
    // returns.
    final String _sql = "SELECT * from AdTrackingLogs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTrackingUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingUrl");
      final int _cursorIndexOfMethodType = CursorUtil.getColumnIndexOrThrow(_cursor, "methodType");
      final int _cursorIndexOfExtData = CursorUtil.getColumnIndexOrThrow(_cursor, "extData");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
      final List<AdTrackingLog> _result = new ArrayList<AdTrackingLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpTrackingUrl;
        if (_cursor.isNull(_cursorIndexOfTrackingUrl)) {
          _tmpTrackingUrl = null;
        } else {
          _tmpTrackingUrl = _cursor.getString(_cursorIndexOfTrackingUrl);
        }
        final int _tmpMethodType;
        _tmpMethodType = _cursor.getInt(_cursorIndexOfMethodType);
        final String _tmpExtData;
        if (_cursor.isNull(_cursorIndexOfExtData)) {
          _tmpExtData = null;
        } else {
          _tmpExtData = _cursor.getString(_cursorIndexOfExtData);
        }
        final String _tmpPlatform;
        if (_cursor.isNull(_cursorIndexOfPlatform)) {
          _tmpPlatform = null;
        } else {
          _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
        }
        final AdTrackingLog _item;
        _item = new AdTrackingLog(_tmpTrackingUrl,_tmpMethodType,_tmpExtData,_tmpPlatform);
        final long _tmpLogId;
        _tmpLogId = _cursor.getLong(_cursorIndexOfId);
        _item.logId = _tmpLogId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * All mapped columns are strings or primitives, so no type converters are required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
