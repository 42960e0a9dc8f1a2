/*
 * Persists BjDspShowLog rows in a RoomDatabase. insert() and delete() go through adapters built
 * once in the constructor, each wrapped in its own transaction, while getAll() reads the whole
 * table through a cursor. Column and field names differ in two places: the matsId column holds the
 * uuid field and operating_type holds operatingType. The insert binding and the read mapping use
 * the same pairing, so a row read back fills the same fields it was written from.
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

import com.talnoria.elevatorguard.database.bean.BjDspShowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BjDspShowLogDaoImpl implements BjDspShowLogDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<BjDspShowLog> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<BjDspShowLog> deletionAdapter;

  public BjDspShowLogDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<BjDspShowLog>(__db) {
      @Override
      public String createQuery() {
        // Fifteen columns; a logId of 0 becomes NULL through nullif so the database assigns the
        // id, and OR ABORT turns a conflict into an exception that rolls back the transaction in
        // insert().
        return "INSERT OR ABORT INTO `BjDspShowLog` (`id`,`bootTime`,`startTime`,`endTime`,`appPositionId`,`buildingId`,`appPlanId`,`matId`,`statCode`,`phone`,`matsId`,`thirdPartyId`,`operating_type`,`adId`,`showStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BjDspShowLog entity) {
        // Indexes track the column list: 1 id, 2 to 4 the three times, 5 to 8 the numeric ids, 9
        // to 14 the nullable strings, 15 showStatus.
        statement.bindLong(1, entity.logId);
        statement.bindLong(2, entity.bootTime);
        statement.bindLong(3, entity.startTime);
        statement.bindLong(4, entity.endTime);
        statement.bindLong(5, entity.appPositionId);
        statement.bindLong(6, entity.buildingId);
        statement.bindLong(7, entity.appPlanId);
        statement.bindLong(8, entity.matId);
        if (entity.statCode == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.statCode);
        }
        if (entity.phone == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.phone);
        }
        // Index 11 is the matsId column, so the uuid field is stored there.
        if (entity.uuid == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.uuid);
        }
        // thirdPartyId and operatingType are strings in this entity, so they get the same null
        // branch as the other text values.
        if (entity.thirdPartyId == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.thirdPartyId);
        }
        // Index 13 is the operating_type column.
        if (entity.operatingType == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.operatingType);
        }
        if (entity.adId == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.adId);
        }
        // showStatus has no null branch and is bound as a number.
        statement.bindLong(15, entity.showStatus);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<BjDspShowLog>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BjDspShowLog` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BjDspShowLog entity) {
        // Only logId is bound, so an object whose other fields differ from the stored row still
        // deletes that row.
        statement.bindLong(1, entity.logId);
      }
    };
  }

  @Override
  public void insert(final BjDspShowLog bjDspShowLog) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The call after insert() is skipped when the insert throws. The call in finally runs either way.
      insertionAdapter.insert(bjDspShowLog);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(final BjDspShowLog bjDspShowLog) {
    // _total ends as the number of rows removed, 0 when no row has this logId.
    int _total = 0;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      _total +=deletionAdapter.handle(bjDspShowLog);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<BjDspShowLog> getAll() {
    // Whole table, no ORDER BY; every row is held in memory at once, in the order SQLite returns
    // them.
    final String _sql = "SELECT * from BjDspShowLog";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBootTime = CursorUtil.getColumnIndexOrThrow(_cursor, "bootTime");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfAppPositionId = CursorUtil.getColumnIndexOrThrow(_cursor, "appPositionId");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfAppPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "appPlanId");
      final int _cursorIndexOfMatId = CursorUtil.getColumnIndexOrThrow(_cursor, "matId");
      final int _cursorIndexOfStatCode = CursorUtil.getColumnIndexOrThrow(_cursor, "statCode");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      // The index meant for uuid points at the matsId column, the same column insert() writes uuid
      // into.
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "matsId");
      final int _cursorIndexOfThirdPartyId = CursorUtil.getColumnIndexOrThrow(_cursor, "thirdPartyId");
      // operatingType is read from the operating_type column, matching index 13 of the insert.
      final int _cursorIndexOfOperatingType = CursorUtil.getColumnIndexOrThrow(_cursor, "operating_type");
      final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
      final int _cursorIndexOfShowStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "showStatus");
      final List<BjDspShowLog> _result = new ArrayList<BjDspShowLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BjDspShowLog _item;
        // Built empty; each column is then assigned to its field in turn.
        _item = new BjDspShowLog();
        final long _tmpLogId;
        _tmpLogId = _cursor.getLong(_cursorIndexOfId);
        _item.logId = _tmpLogId;
        final long _tmpBootTime;
        // bootTime, startTime and endTime are stored and read as longs here, whereas BjDspClickLog
        // keeps its start and end times as text.
        _tmpBootTime = _cursor.getLong(_cursorIndexOfBootTime);
        _item.bootTime = _tmpBootTime;
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.startTime = _tmpStartTime;
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.endTime = _tmpEndTime;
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
        final String _tmpStatCode;
        if (_cursor.isNull(_cursorIndexOfStatCode)) {
          _tmpStatCode = null;
        } else {
          _tmpStatCode = _cursor.getString(_cursorIndexOfStatCode);
        }
        _item.statCode = _tmpStatCode;
        final String _tmpPhone;
        if (_cursor.isNull(_cursorIndexOfPhone)) {
          _tmpPhone = null;
        } else {
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        }
        _item.phone = _tmpPhone;
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        _item.uuid = _tmpUuid;
        final String _tmpThirdPartyId;
        if (_cursor.isNull(_cursorIndexOfThirdPartyId)) {
          _tmpThirdPartyId = null;
        } else {
          _tmpThirdPartyId = _cursor.getString(_cursorIndexOfThirdPartyId);
        }
        _item.thirdPartyId = _tmpThirdPartyId;
        final String _tmpOperatingType;
        if (_cursor.isNull(_cursorIndexOfOperatingType)) {
          _tmpOperatingType = null;
        } else {
          _tmpOperatingType = _cursor.getString(_cursorIndexOfOperatingType);
        }
        _item.operatingType = _tmpOperatingType;
        final String _tmpAdId;
        if (_cursor.isNull(_cursorIndexOfAdId)) {
          _tmpAdId = null;
        } else {
          _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
        }
        _item.adId = _tmpAdId;
        final short _tmpShowStatus;
        // showStatus is read back with getShort.
        _tmpShowStatus = _cursor.getShort(_cursorIndexOfShowStatus);
        _item.showStatus = _tmpShowStatus;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released after the cursor is closed, both in finally.
      _statement.release();
    }
  }

  /**
   * Every mapped column is a string or a primitive, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
