/*
 * Implements the log DAO on top of a Room database. The insert and delete methods each run in one
 * transaction around a prepared statement adapter. Insert binds all ten columns, while delete
 * binds only the id. The getAll method queries every row ordered by id, looks up each column's
 * index by name, and copies each row into a new UseAppLog. Both writes end their transaction in a
 * finally block, so an exception rolls back the change instead of committing it.
 */
package com.talnoria.elevatorguard.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talnoria.elevatorguard.database.bean.UseAppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Table UseAppLogs has ten columns. Several fields are stored under other names (userId in
 * user_id, deviceId in device_id, defaultCommunity in default_community, startTime in start_time,
 * endTime in end_time, channelId in serverId); bind and getAll must use the same names.
 */
public final class UseAppLogDaoImpl implements UseAppLogDao {
  /**
   * The database that both adapters compile their statements against and whose transactions wrap
   * insert and delete.
   */
  private final RoomDatabase database;

  /**
   * Holds the INSERT statement from createQuery and fills it through bind for each entity passed
   * to insert.
   */
  private final EntityInsertionAdapter<UseAppLog> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<UseAppLog> deletionAdapter;

  public UseAppLogDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<UseAppLog>(__db) {
      @Override
      public String createQuery() {
        // nullif binds a logId of 0 as NULL, so a new log gets a fresh id.
        return "INSERT OR ABORT INTO `UseAppLogs` (`id`,`user_id`,`mobile`,`device_id`,`appVersion`,`model`,`default_community`,`start_time`,`end_time`,`serverId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UseAppLog entity) {
        // Positions are 1-based and follow the column list in createQuery, so swapping two binds
        // would store the values under the wrong columns.
        statement.bindLong(1, entity.logId);
        statement.bindLong(2, entity.userId);
        // Each nullable String goes through bindNull, so a null field is stored as SQL NULL, and
        // getAll's isNull check turns it back into null.
        if (entity.mobile == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.mobile);
        }
        if (entity.deviceId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.deviceId);
        }
        if (entity.appVersion == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.appVersion);
        }
        if (entity.model == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.model);
        }
        if (entity.defaultCommunity == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.defaultCommunity);
        }
        // The two times and channelId are primitives and are bound directly; channelId goes into
        // the serverId column, which getAll reads back.
        statement.bindLong(8, entity.startTime);
        statement.bindLong(9, entity.endTime);
        statement.bindLong(10, entity.channelId);
      }
    };
    // Matches rows only by id, so every field other than logId in the passed entity is ignored
    // when deleting.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<UseAppLog>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UseAppLogs` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UseAppLog entity) {
        statement.bindLong(1, entity.logId);
      }
    };
  }

  @Override
  public void insert(final UseAppLog useAppLog) {
    // Fails fast if called inside a suspending transaction, since this method blocks the calling
    // thread.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(useAppLog);
      // Reached only if the insert did not throw; endTransaction in the finally block then
      // commits, and otherwise it rolls back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(final UseAppLog... useAppLogs) {
    // Sums the rows actually removed; for example, deleting three logs of which one is already
    // gone returns 2, and an empty argument list returns 0.
    int _total = 0;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      _total += deletionAdapter.handleMultiple(useAppLogs);
      database.setTransactionSuccessful();
      // Returning inside try still runs the finally block, so the transaction is ended after the
      // count is computed.
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<UseAppLog> getAll() {
    final String _sql = "SELECT * from UseAppLogs order by id ASC";
    // The query has no placeholders, hence 0 arguments; the statement goes back to the pool
    // through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // The false argument uses the cursor as returned, without copying it, and null means the query
    // cannot be cancelled.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indices are resolved once by column name, so the column order of SELECT * does not matter;
      // a missing or renamed column throws here before any row is read.
      final int _cursorIndexOfLogId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfDefaultCommunity = CursorUtil.getColumnIndexOrThrow(_cursor, "default_community");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      // Sized to the row count so the list does not grow while rows are added.
      final List<UseAppLog> _result = new ArrayList<UseAppLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UseAppLog _item;
        // The no-argument constructor fills the fields from the current state; every one of them
        // is then replaced by the stored value.
        _item = new UseAppLog();
        final long _tmpLogId;
        _tmpLogId = _cursor.getLong(_cursorIndexOfLogId);
        _item.logId = _tmpLogId;
        final int _tmpUserId;
        // userId and channelId are int fields, so they are read with getInt, while the id and the
        // two times use getLong.
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.userId = _tmpUserId;
        final String _tmpMobile;
        // A NULL column gives a null String instead of reading it with getString.
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _tmpMobile = null;
        } else {
          _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        }
        _item.mobile = _tmpMobile;
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _item.deviceId = _tmpDeviceId;
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        _item.appVersion = _tmpAppVersion;
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        _item.model = _tmpModel;
        final String _tmpDefaultCommunity;
        if (_cursor.isNull(_cursorIndexOfDefaultCommunity)) {
          _tmpDefaultCommunity = null;
        } else {
          _tmpDefaultCommunity = _cursor.getString(_cursorIndexOfDefaultCommunity);
        }
        _item.defaultCommunity = _tmpDefaultCommunity;
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.startTime = _tmpStartTime;
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.endTime = _tmpEndTime;
        final int _tmpChannelId;
        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
        _item.channelId = _tmpChannelId;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both success and exception: the cursor is closed first, then the pooled statement
      // is released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This is empty because every field is a primitive or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
