package com.talnoria.elevatorguard.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talnoria.elevatorguard.database.bean.MyStockList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Table MyStockList has five columns; mobile, date and buildingId form the key.
 */
public final class MyStockListDaoImpl implements MyStockListDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<MyStockList> insertionAdapter;

  public MyStockListDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<MyStockList>(__db) {
      @Override
      public String createQuery() {
        // Under OR REPLACE, a record for the same mobile, date and buildingId replaces the old one.
        return "INSERT OR REPLACE INTO `MyStockList` (`mobile`,`date`,`buildingId`,`stockId`,`stockName`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MyStockList entity) {
        // mobile and date are NOT NULL columns: a null there fails the insert.
        if (entity.mobile == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.mobile);
        }
        if (entity.date == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.date);
        }
        statement.bindLong(3, entity.buildingId);
        if (entity.stockId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.stockId);
        }
        if (entity.stockName == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.stockName);
        }
      }
    };
  }

  @Override
  public void insert(final MyStockList myStockList) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(myStockList);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<MyStockList> query(final String mobile, final String date, final long buildingId) {
    final String _sql = "SELECT * from MyStockList WHERE mobile = (?) and date = (?) and buildingId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (mobile == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mobile);
    }
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, buildingId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
      final int _cursorIndexOfStockId = CursorUtil.getColumnIndexOrThrow(_cursor, "stockId");
      final int _cursorIndexOfStockName = CursorUtil.getColumnIndexOrThrow(_cursor, "stockName");
      final List<MyStockList> _result = new ArrayList<MyStockList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MyStockList _item;
        _item = new MyStockList();
        final String _tmpMobile;
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _tmpMobile = null;
        } else {
          _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        }
        _item.mobile = _tmpMobile;
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        _item.date = _tmpDate;
        final long _tmpBuildingId;
        _tmpBuildingId = _cursor.getLong(_cursorIndexOfBuildingId);
        _item.buildingId = _tmpBuildingId;
        final String _tmpStockId;
        if (_cursor.isNull(_cursorIndexOfStockId)) {
          _tmpStockId = null;
        } else {
          _tmpStockId = _cursor.getString(_cursorIndexOfStockId);
        }
        _item.stockId = _tmpStockId;
        final String _tmpStockName;
        if (_cursor.isNull(_cursorIndexOfStockName)) {
          _tmpStockName = null;
        } else {
          _tmpStockName = _cursor.getString(_cursorIndexOfStockName);
        }
        _item.stockName = _tmpStockName;
        _result.add(_item);
      }
      return _result;
    } finally {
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
