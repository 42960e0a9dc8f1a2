package com.talnoria.elevatorguard.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talnoria.elevatorguard.database.bean.CommunityNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Table CommunityNotifications has seven columns. Field notificationId is stored in column id; the
 * INSERT column lists, the bind indices and the names read back must change together.
 */
public final class CommunityNotificationDaoImpl implements CommunityNotificationDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<CommunityNotification> insertionAdapter;

  private final EntityInsertionAdapter<CommunityNotification> insertionAdapterAbort;

  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement deleteByIdStatement;

  public CommunityNotificationDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<CommunityNotification>(__db) {
      @Override
      public String createQuery() {
        // The id is written as given (no autoGenerate), so a row with the same id is replaced.
        return "INSERT OR REPLACE INTO `CommunityNotifications` (`id`,`insertTime`,`title`,`content`,`projectName`,`license`,`type`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CommunityNotification entity) {
        statement.bindLong(1, entity.notificationId);
        if (entity.insertTime == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.insertTime);
        }
        if (entity.title == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.title);
        }
        if (entity.content == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.content);
        }
        if (entity.projectName == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.projectName);
        }
        if (entity.license == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.license);
        }
        statement.bindLong(7, entity.type);
      }
    };
    this.insertionAdapterAbort = new EntityInsertionAdapter<CommunityNotification>(__db) {
      @Override
      public String createQuery() {
        // Under OR ABORT, a row whose id is already stored aborts the statement.
        return "INSERT OR ABORT INTO `CommunityNotifications` (`id`,`insertTime`,`title`,`content`,`projectName`,`license`,`type`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CommunityNotification entity) {
        statement.bindLong(1, entity.notificationId);
        if (entity.insertTime == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.insertTime);
        }
        if (entity.title == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.title);
        }
        if (entity.content == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.content);
        }
        if (entity.projectName == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.projectName);
        }
        if (entity.license == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.license);
        }
        statement.bindLong(7, entity.type);
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from CommunityNotifications";
        return _query;
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from CommunityNotifications WHERE id = (?)";
        return _query;
      }
    };
  }

  @Override
  public void insertOrReplace(final CommunityNotification communityNotification) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(communityNotification);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insert(final CommunityNotification communityNotification) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapterAbort.insert(communityNotification);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertOrReplaceAll(final List<CommunityNotification> communityNotifications) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The whole list is written in one transaction: a failing row leaves the table unchanged.
      insertionAdapter.insert(communityNotifications);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public void deleteById(final int id) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public List<CommunityNotification> queryByTypeAndLicense(final short noticeType,
      final String license) {
    final String _sql = "SELECT * from CommunityNotifications WHERE type = (?) and license = (?) order by id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, noticeType);
    _argIndex = 2;
    // A null license is bound as NULL, which "=" never matches, so the list is then empty.
    if (license == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, license);
    }
    return readNotifications(_statement);
  }

  @Override
  public List<CommunityNotification> queryLatestByTypeAndLicense(final short noticeType,
      final String license, final int limitCount) {
    final String _sql = "SELECT * from CommunityNotifications WHERE type = (?) and license = (?) order by id DESC limit 0,(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, noticeType);
    _argIndex = 2;
    if (license == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, license);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, limitCount);
    return readNotifications(_statement);
  }

  @Override
  public List<CommunityNotification> queryByTypeAndLicenseBeforeId(final short noticeType,
      final String license, final int lessId, final int limitCount) {
    final String _sql = "SELECT * from CommunityNotifications WHERE type = (?) and license = (?) and id<(?) order by id DESC limit 0,(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, noticeType);
    _argIndex = 2;
    if (license == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, license);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, lessId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limitCount);
    return readNotifications(_statement);
  }

  /**
   * Runs a bound SELECT * on CommunityNotifications and maps every row, then closes the cursor and
   * releases the statement.
   */
  private List<CommunityNotification> readNotifications(final RoomSQLiteQuery _statement) {
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "projectName");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<CommunityNotification> _result = new ArrayList<CommunityNotification>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommunityNotification _item;
        _item = new CommunityNotification();
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        _item.notificationId = _tmpNotificationId;
        if (_cursor.isNull(_cursorIndexOfInsertTime)) {
          _item.insertTime = null;
        } else {
          _item.insertTime = _cursor.getString(_cursorIndexOfInsertTime);
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.content = null;
        } else {
          _item.content = _cursor.getString(_cursorIndexOfContent);
        }
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _item.projectName = null;
        } else {
          _item.projectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        if (_cursor.isNull(_cursorIndexOfLicense)) {
          _item.license = null;
        } else {
          _item.license = _cursor.getString(_cursorIndexOfLicense);
        }
        final short _tmpType;
        _tmpType = _cursor.getShort(_cursorIndexOfType);
        _item.type = _tmpType;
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
