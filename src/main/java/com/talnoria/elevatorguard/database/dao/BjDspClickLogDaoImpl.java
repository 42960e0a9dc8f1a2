/*
 * Stores, deletes and lists BjDspClickLog rows in a RoomDatabase through two adapters built in the
 * constructor and a cursor-based read. A log enters with insert(), is read back in bulk with
 * getAll(), and leaves with delete(). delete() matches on logId alone, so the object passed must
 * carry its stored id, as objects from getAll() do. Each write runs in its own transaction, and
 * each method first checks that it is not called from inside a suspending transaction.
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

import com.talnoria.elevatorguard.database.bean.BjDspClickLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BjDspClickLogDaoImpl implements BjDspClickLogDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<BjDspClickLog> insertionAdapter;

  /**
   * Only logId is bound, so the other fields of the passed object do not affect which row is
   * deleted.
   */
  private final EntityDeletionOrUpdateAdapter<BjDspClickLog> deletionAdapter;

  public BjDspClickLogDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<BjDspClickLog>(__db) {
      @Override
      public String createQuery() {
        // Twelve columns; nullif(?, 0) turns a logId of 0 into NULL so the database fills in the
        // id, and OR ABORT makes a conflicting row throw, which rolls back the transaction in
        // insert().
        return "INSERT OR ABORT INTO `BjDspClickLog` (`id`,`appPositionId`,`buildingId`,`appPlanId`,`matId`,`startTime`,`endTime`,`openLinkStatus`,`phone`,`operatingType`,`thirdPartyId`,`uuid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BjDspClickLog entity) {
        // Index order must follow the column list above, from 1 for id through 12 for uuid.
        statement.bindLong(1, entity.logId);
        statement.bindLong(2, entity.appPositionId);
        statement.bindLong(3, entity.buildingId);
        statement.bindLong(4, entity.appPlanId);
        statement.bindLong(5, entity.matId);
        // String fields may be null and are then written as SQL NULL.
        if (entity.startTime == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.startTime);
        }
        if (entity.endTime == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.endTime);
        }
        statement.bindLong(8, entity.openLinkStatus);
        if (entity.phone == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.phone);
        }
        statement.bindLong(10, entity.operatingType);
        statement.bindLong(11, entity.thirdPartyId);
        if (entity.uuid == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.uuid);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<BjDspClickLog>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BjDspClickLog` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BjDspClickLog entity) {
        statement.bindLong(1, entity.logId);
      }
    };
  }

  @Override
  public void insert(final BjDspClickLog bjDspClickLog) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The call after insert() is skipped when the insert throws. The call in finally runs either way.
      insertionAdapter.insert(bjDspClickLog);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(final BjDspClickLog bjDspClickLog) {
    // _total ends as the number of rows removed, 0 when no row has this logId.
    int _total = 0;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle binds logId, runs the DELETE and returns the affected-row count.
      _total +=deletionAdapter.handle(bjDspClickLog);
      database.setTransactionSuccessful();
      // The return inside try still lets finally end and commit the transaction first.
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<BjDspClickLog> getAll() {
    // Whole table with no ORDER BY, so row order is whatever SQLite returns.
    final String _sql = "SELECT * from BjDspClickLog";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAppPositionId = CursorUtil.getColumnIndexOrThrow(_cursor, "appPositionId");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfAppPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "appPlanId");
      final int _cursorIndexOfMatId = CursorUtil.getColumnIndexOrThrow(_cursor, "matId");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfOpenLinkStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "openLinkStatus");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfOperatingType = CursorUtil.getColumnIndexOrThrow(_cursor, "operatingType");
      final int _cursorIndexOfThirdPartyId = CursorUtil.getColumnIndexOrThrow(_cursor, "thirdPartyId");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final List<BjDspClickLog> _result = new ArrayList<BjDspClickLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BjDspClickLog _item;
        // Unlike AdTrackingLog, the object is built empty and every column, logId included, is
        // assigned to its field directly.
        _item = new BjDspClickLog();
        final long _tmpLogId;
        _tmpLogId = _cursor.getLong(_cursorIndexOfId);
        _item.logId = _tmpLogId;
        final long _tmpAppPositionId;
        _tmpAppPositionId = _cursor.getLong(_cursorIndexOfAppPositionId);
        _item.appPositionId = _tmpAppPositionId;
        final long _tmpBuildingId;
        _tmpBuildingId = _cursor.getLong(_cursorIndexOfBuildingId);
        _item.buildingId = _tmpBuildingId;
        final long _tmpAppPlanId;
        _tmpAppPlanId = _cursor.getLong(_cursorIndexOfAppPlanId);
        _item.appPlanId = _tmpAppPlanId;
        final long _tmpMatId;
        _tmpMatId = _cursor.getLong(_cursorIndexOfMatId);
        _item.matId = _tmpMatId;
        // A NULL text column leaves the matching field null.
        if (_cursor.isNull(_cursorIndexOfStartTime)) {
          _item.startTime = null;
        } else {
          _item.startTime = _cursor.getString(_cursorIndexOfStartTime);
        }
        if (_cursor.isNull(_cursorIndexOfEndTime)) {
          _item.endTime = null;
        } else {
          _item.endTime = _cursor.getString(_cursorIndexOfEndTime);
        }
        final short _tmpOpenLinkStatus;
        _tmpOpenLinkStatus = _cursor.getShort(_cursorIndexOfOpenLinkStatus);
        _item.openLinkStatus = _tmpOpenLinkStatus;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _item.phone = null;
        } else {
          _item.phone = _cursor.getString(_cursorIndexOfPhone);
        }
        final short _tmpOperatingType;
        _tmpOperatingType = _cursor.getShort(_cursorIndexOfOperatingType);
        _item.operatingType = _tmpOperatingType;
        final long _tmpThirdPartyId;
        _tmpThirdPartyId = _cursor.getLong(_cursorIndexOfThirdPartyId);
        _item.thirdPartyId = _tmpThirdPartyId;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed and the pooled query released in finally, so both happen even if
      // mapping a row throws.
      _statement.release();
    }
  }

  /**
   * Every mapped column is a string or a primitive, so no type converters are listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
