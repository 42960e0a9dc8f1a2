/*
 * Implements the app's Room database over six tables at schema version 9, and hands out one DAO
 * object for each group of tables. Room calls createOpenHelper and createInvalidationTracker while
 * it sets the database up. The helper's callback builds the tables on a new file, drops them on a
 * destructive migration and checks the on-disk schema against the expected one after migrations.
 * On open it stores the live connection in mDatabase and starts invalidation tracking. The six
 * table names appear in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so a renamed or added table has to be changed in
 * all of them, together with both copies of the identity hash.
 */
package com.talnoria.elevatorguard.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.talnoria.elevatorguard.database.dao.AdTrackingLogDao;
import com.talnoria.elevatorguard.database.dao.AdTrackingLogDaoImpl;
import com.talnoria.elevatorguard.database.dao.BjDspClickLogDao;
import com.talnoria.elevatorguard.database.dao.BjDspClickLogDaoImpl;
import com.talnoria.elevatorguard.database.dao.BjDspShowLogDao;
import com.talnoria.elevatorguard.database.dao.BjDspShowLogDaoImpl;
import com.talnoria.elevatorguard.database.dao.CommunityNotificationDao;
import com.talnoria.elevatorguard.database.dao.CommunityNotificationDaoImpl;
import com.talnoria.elevatorguard.database.dao.MyStockListDao;
import com.talnoria.elevatorguard.database.dao.MyStockListDaoImpl;
import com.talnoria.elevatorguard.database.dao.UseAppLogDao;
import com.talnoria.elevatorguard.database.dao.UseAppLogDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each of the six DAO fields starts null and is filled on first use by its getter; volatile lets
  // the getter's unlocked null check see a fully built object that another thread published.
  private volatile AdTrackingLogDao adTrackingLogDao;

  private volatile UseAppLogDao useAppLogDao;

  private volatile CommunityNotificationDao communityNotificationDao;

  private volatile BjDspShowLogDao bjDspShowLogDao;

  private volatile BjDspClickLogDao bjDspClickLogDao;

  private volatile MyStockListDao myStockListDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate's version 9 is compared with the file's user_version; a lower version goes
    // through the migrations in config, or through dropAllTables and createAllTables when
    // destructive fallback is allowed.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
        // Runs on a new file and again after a destructive drop; IF NOT EXISTS keeps a repeated
        // run from failing. AUTOINCREMENT on the log tables means SQLite never reuses the id of a
        // deleted row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AdTrackingLogs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `trackingUrl` TEXT, `methodType` INTEGER NOT NULL, `extData` TEXT, `platform` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UseAppLogs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `mobile` TEXT, `device_id` TEXT, `appVersion` TEXT, `model` TEXT, `default_community` TEXT, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `serverId` INTEGER NOT NULL)");
        // Here id is a plain INTEGER PRIMARY KEY with no AUTOINCREMENT, so a row keeps the id its
        // object carries; inserting two notifications with the same id collides on the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CommunityNotifications` (`id` INTEGER NOT NULL, `insertTime` TEXT, `title` TEXT, `content` TEXT, `projectName` TEXT, `license` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BjDspShowLog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bootTime` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `appPositionId` INTEGER NOT NULL, `buildingId` INTEGER NOT NULL, `appPlanId` INTEGER NOT NULL, `matId` INTEGER NOT NULL, `statCode` TEXT, `phone` TEXT, `matsId` TEXT, `thirdPartyId` TEXT, `operating_type` TEXT, `adId` TEXT, `showStatus` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BjDspClickLog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appPositionId` INTEGER NOT NULL, `buildingId` INTEGER NOT NULL, `appPlanId` INTEGER NOT NULL, `matId` INTEGER NOT NULL, `startTime` TEXT, `endTime` TEXT, `openLinkStatus` INTEGER NOT NULL, `phone` TEXT, `operatingType` INTEGER NOT NULL, `thirdPartyId` INTEGER NOT NULL, `uuid` TEXT)");
        // The composite key allows one row per mobile, date and buildingId. A second row with the
        // same mobile, date and buildingId 12 collides, while buildingId 13 makes a new row. The
        // two TEXT key columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MyStockList` (`mobile` TEXT NOT NULL, `date` TEXT NOT NULL, `buildingId` INTEGER NOT NULL, `stockId` TEXT, `stockName` TEXT, PRIMARY KEY(`mobile`, `date`, `buildingId`))");
        // room_master_table holds a single row under a fixed id, which RoomOpenHelper reads back
        // when it opens an existing file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the row after a destructive recreate. This literal has to
        // equal the identity hash passed to RoomOpenHelper below, or the next open reports an
        // integrity mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '697efdb7a4074934d6be04c23305731a')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AdTrackingLogs`");
        _db.execSQL("DROP TABLE IF EXISTS `UseAppLogs`");
        _db.execSQL("DROP TABLE IF EXISTS `CommunityNotifications`");
        _db.execSQL("DROP TABLE IF EXISTS `BjDspShowLog`");
        _db.execSQL("DROP TABLE IF EXISTS `BjDspClickLog`");
        _db.execSQL("DROP TABLE IF EXISTS `MyStockList`");
        // mCallbacks stays null when no callback was registered. Callbacks hear about the
        // destructive migration only after all six drops have finished.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(@NonNull final SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty: without FTS tables there are no sync triggers to restore after migrating.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase _db) {
        // Column arguments are name, type affinity, NOT NULL, primary-key position (0 = not in the
        // key) and default value (null = none). id is key position 1, and trackingUrl is nullable
        // TEXT outside the key.
        final HashMap<String, TableInfo.Column> _columnsAdTrackingLogs = new HashMap<String, TableInfo.Column>(5);
        _columnsAdTrackingLogs.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdTrackingLogs.put("trackingUrl", new TableInfo.Column("trackingUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdTrackingLogs.put("methodType", new TableInfo.Column("methodType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdTrackingLogs.put("extData", new TableInfo.Column("extData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdTrackingLogs.put("platform", new TableInfo.Column("platform", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty foreign-key and index sets mean validation fails if a migration leaves any
        // index or foreign key on this table.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdTrackingLogs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdTrackingLogs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdTrackingLogs = new TableInfo("AdTrackingLogs", _columnsAdTrackingLogs, _foreignKeysAdTrackingLogs, _indicesAdTrackingLogs);
        // TableInfo.read reads the table's layout from the open file. equals compares columns,
        // foreign keys and indices, so a missing column, a changed affinity or a flipped NOT NULL
        // all fail here.
        final TableInfo _existingAdTrackingLogs = TableInfo.read(_db, "AdTrackingLogs");
        if (!_infoAdTrackingLogs.equals(_existingAdTrackingLogs)) {
          // The message names the table and its entity class and prints the expected and found
          // layouts; RoomOpenHelper raises it as an exception.
          return new RoomOpenHelper.ValidationResult(false, "AdTrackingLogs(com.talnoria.elevatorguard.database.bean.AdTrackingLog).\n"
                  + " Expected:\n" + _infoAdTrackingLogs + "\n"
                  + " Found:\n" + _existingAdTrackingLogs);
        }
        // Columns are matched by exact name, so the snake_case names such as user_id and
        // start_time have to match the CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsUseAppLogs = new HashMap<String, TableInfo.Column>(10);
        _columnsUseAppLogs.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUseAppLogs.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUseAppLogs.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUseAppLogs.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUseAppLogs.put("appVersion", new TableInfo.Column("appVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUseAppLogs.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUseAppLogs.put("default_community", new TableInfo.Column("default_community", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUseAppLogs.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUseAppLogs.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUseAppLogs.put("serverId", new TableInfo.Column("serverId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUseAppLogs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUseAppLogs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUseAppLogs = new TableInfo("UseAppLogs", _columnsUseAppLogs, _foreignKeysUseAppLogs, _indicesUseAppLogs);
        final TableInfo _existingUseAppLogs = TableInfo.read(_db, "UseAppLogs");
        if (!_infoUseAppLogs.equals(_existingUseAppLogs)) {
          return new RoomOpenHelper.ValidationResult(false, "UseAppLogs(com.talnoria.elevatorguard.database.bean.UseAppLog).\n"
                  + " Expected:\n" + _infoUseAppLogs + "\n"
                  + " Found:\n" + _existingUseAppLogs);
        }
        // id has to be NOT NULL with key position 1, matching PRIMARY KEY(`id`) in the CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsCommunityNotifications = new HashMap<String, TableInfo.Column>(7);
        _columnsCommunityNotifications.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunityNotifications.put("insertTime", new TableInfo.Column("insertTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunityNotifications.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunityNotifications.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunityNotifications.put("projectName", new TableInfo.Column("projectName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunityNotifications.put("license", new TableInfo.Column("license", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommunityNotifications.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommunityNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommunityNotifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommunityNotifications = new TableInfo("CommunityNotifications", _columnsCommunityNotifications, _foreignKeysCommunityNotifications, _indicesCommunityNotifications);
        final TableInfo _existingCommunityNotifications = TableInfo.read(_db, "CommunityNotifications");
        if (!_infoCommunityNotifications.equals(_existingCommunityNotifications)) {
          return new RoomOpenHelper.ValidationResult(false, "CommunityNotifications(com.talnoria.elevatorguard.database.bean.CommunityNotification).\n"
                  + " Expected:\n" + _infoCommunityNotifications + "\n"
                  + " Found:\n" + _existingCommunityNotifications);
        }
        // This table's fifteen columns include operating_type as TEXT and startTime and endTime as
        // INTEGER. Each table is validated on its own terms, regardless of similar names
        // elsewhere.
        final HashMap<String, TableInfo.Column> _columnsBjDspShowLog = new HashMap<String, TableInfo.Column>(15);
        _columnsBjDspShowLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspShowLog.put("bootTime", new TableInfo.Column("bootTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspShowLog.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspShowLog.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspShowLog.put("appPositionId", new TableInfo.Column("appPositionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspShowLog.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspShowLog.put("appPlanId", new TableInfo.Column("appPlanId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspShowLog.put("matId", new TableInfo.Column("matId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspShowLog.put("statCode", new TableInfo.Column("statCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspShowLog.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspShowLog.put("matsId", new TableInfo.Column("matsId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspShowLog.put("thirdPartyId", new TableInfo.Column("thirdPartyId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspShowLog.put("operating_type", new TableInfo.Column("operating_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspShowLog.put("adId", new TableInfo.Column("adId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspShowLog.put("showStatus", new TableInfo.Column("showStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBjDspShowLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBjDspShowLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBjDspShowLog = new TableInfo("BjDspShowLog", _columnsBjDspShowLog, _foreignKeysBjDspShowLog, _indicesBjDspShowLog);
        final TableInfo _existingBjDspShowLog = TableInfo.read(_db, "BjDspShowLog");
        if (!_infoBjDspShowLog.equals(_existingBjDspShowLog)) {
          return new RoomOpenHelper.ValidationResult(false, "BjDspShowLog(com.talnoria.elevatorguard.database.bean.BjDspShowLog).\n"
                  + " Expected:\n" + _infoBjDspShowLog + "\n"
                  + " Found:\n" + _existingBjDspShowLog);
        }
        // Here startTime and endTime are TEXT, and operatingType and thirdPartyId are INTEGER. A
        // migration that copies data between this table and BjDspShowLog has to convert those
        // types.
        final HashMap<String, TableInfo.Column> _columnsBjDspClickLog = new HashMap<String, TableInfo.Column>(12);
        _columnsBjDspClickLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspClickLog.put("appPositionId", new TableInfo.Column("appPositionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspClickLog.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspClickLog.put("appPlanId", new TableInfo.Column("appPlanId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspClickLog.put("matId", new TableInfo.Column("matId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspClickLog.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspClickLog.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspClickLog.put("openLinkStatus", new TableInfo.Column("openLinkStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspClickLog.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspClickLog.put("operatingType", new TableInfo.Column("operatingType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspClickLog.put("thirdPartyId", new TableInfo.Column("thirdPartyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBjDspClickLog.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBjDspClickLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBjDspClickLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBjDspClickLog = new TableInfo("BjDspClickLog", _columnsBjDspClickLog, _foreignKeysBjDspClickLog, _indicesBjDspClickLog);
        final TableInfo _existingBjDspClickLog = TableInfo.read(_db, "BjDspClickLog");
        if (!_infoBjDspClickLog.equals(_existingBjDspClickLog)) {
          return new RoomOpenHelper.ValidationResult(false, "BjDspClickLog(com.talnoria.elevatorguard.database.bean.BjDspClickLog).\n"
                  + " Expected:\n" + _infoBjDspClickLog + "\n"
                  + " Found:\n" + _existingBjDspClickLog);
        }
        // Key positions 1, 2 and 3 follow the column order in PRIMARY KEY(`mobile`, `date`,
        // `buildingId`). Swapping two positions would fail against a file that createAllTables
        // built.
        final HashMap<String, TableInfo.Column> _columnsMyStockList = new HashMap<String, TableInfo.Column>(5);
        _columnsMyStockList.put("mobile", new TableInfo.Column("mobile", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyStockList.put("date", new TableInfo.Column("date", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyStockList.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyStockList.put("stockId", new TableInfo.Column("stockId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMyStockList.put("stockName", new TableInfo.Column("stockName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyStockList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyStockList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyStockList = new TableInfo("MyStockList", _columnsMyStockList, _foreignKeysMyStockList, _indicesMyStockList);
        final TableInfo _existingMyStockList = TableInfo.read(_db, "MyStockList");
        if (!_infoMyStockList.equals(_existingMyStockList)) {
          return new RoomOpenHelper.ValidationResult(false, "MyStockList(com.talnoria.elevatorguard.database.bean.MyStockList).\n"
                  + " Expected:\n" + _infoMyStockList + "\n"
                  + " Found:\n" + _existingMyStockList);
        }
        // Reached only when all six tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "697efdb7a4074934d6be04c23305731a", "cb4ccfedd3993aa12ef2bc8d9ebd5df0");
    // A null config.name gives an in-memory database, so nothing is kept between runs.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AdTrackingLogs","UseAppLogs","CommunityNotifications","BjDspShowLog","BjDspClickLog","MyStockList");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six DELETEs share one transaction, so if one fails, none is committed.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AdTrackingLogs`");
      _db.execSQL("DELETE FROM `UseAppLogs`");
      _db.execSQL("DELETE FROM `CommunityNotifications`");
      _db.execSQL("DELETE FROM `BjDspShowLog`");
      _db.execSQL("DELETE FROM `BjDspClickLog`");
      _db.execSQL("DELETE FROM `MyStockList`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction rolls back unless setTransactionSuccessful was reached. The checkpoint and
      // VACUUM still run after a failure.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log back into the main file, so VACUUM can shrink
      // the file that actually holds the data.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AdTrackingLogDao.class, AdTrackingLogDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UseAppLogDao.class, UseAppLogDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CommunityNotificationDao.class, CommunityNotificationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BjDspShowLogDao.class, BjDspShowLogDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BjDspClickLogDao.class, BjDspClickLogDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MyStockListDao.class, MyStockListDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // With no auto-migrations, upgrades from versions below 9 depend on the manual migrations in
    // the configuration or on destructive fallback.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public AdTrackingLogDao getAdTrackingLogDao() {
    // The fast path returns the cached DAO without locking. All six getters lock on this same
    // instance, so the first creations of different DAOs wait on each other.
    if (adTrackingLogDao != null) {
      return adTrackingLogDao;
    } else {
      synchronized(this) {
        // The second check covers a thread that built the DAO between the unlocked read and taking
        // the lock, so at most one instance is ever stored.
        if(adTrackingLogDao == null) {
          adTrackingLogDao = new AdTrackingLogDaoImpl(this);
        }
        return adTrackingLogDao;
      }
    }
  }

  @Override
  public UseAppLogDao getUseAppLogDao() {
    if (useAppLogDao != null) {
      return useAppLogDao;
    } else {
      synchronized(this) {
        if(useAppLogDao == null) {
          useAppLogDao = new UseAppLogDaoImpl(this);
        }
        return useAppLogDao;
      }
    }
  }

  @Override
  public CommunityNotificationDao getCommunityNotificationDao() {
    if (communityNotificationDao != null) {
      return communityNotificationDao;
    } else {
      synchronized(this) {
        if(communityNotificationDao == null) {
          communityNotificationDao = new CommunityNotificationDaoImpl(this);
        }
        return communityNotificationDao;
      }
    }
  }

  @Override
  public BjDspShowLogDao getBjDspShowLogDao() {
    if (bjDspShowLogDao != null) {
      return bjDspShowLogDao;
    } else {
      synchronized(this) {
        if(bjDspShowLogDao == null) {
          bjDspShowLogDao = new BjDspShowLogDaoImpl(this);
        }
        return bjDspShowLogDao;
      }
    }
  }

  @Override
  public BjDspClickLogDao getBjDspClickLogDao() {
    if (bjDspClickLogDao != null) {
      return bjDspClickLogDao;
    } else {
      synchronized(this) {
        if(bjDspClickLogDao == null) {
          bjDspClickLogDao = new BjDspClickLogDaoImpl(this);
        }
        return bjDspClickLogDao;
      }
    }
  }

  @Override
  public MyStockListDao getMyStockListDao() {
    if (myStockListDao != null) {
      return myStockListDao;
    } else {
      synchronized(this) {
        if(myStockListDao == null) {
          myStockListDao = new MyStockListDaoImpl(this);
        }
        return myStockListDao;
      }
    }
  }
}
