package com.talnoria.elevatorguard.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.talnoria.elevatorguard.database.bean.AdTrackingLog;
import com.talnoria.elevatorguard.database.bean.BjDspClickLog;
import com.talnoria.elevatorguard.database.bean.BjDspShowLog;
import com.talnoria.elevatorguard.database.bean.CommunityNotification;
import com.talnoria.elevatorguard.database.bean.MyStockList;
import com.talnoria.elevatorguard.database.bean.UseAppLog;
import com.talnoria.elevatorguard.database.dao.AdTrackingLogDao;
import com.talnoria.elevatorguard.database.dao.BjDspClickLogDao;
import com.talnoria.elevatorguard.database.dao.BjDspShowLogDao;
import com.talnoria.elevatorguard.database.dao.CommunityNotificationDao;
import com.talnoria.elevatorguard.database.dao.MyStockListDao;
import com.talnoria.elevatorguard.database.dao.UseAppLogDao;

/**
 * @Description: 本地数据库，实现类为 AppDatabase_Impl
 */
@Database(entities = {AdTrackingLog.class, UseAppLog.class, CommunityNotification.class,
        BjDspShowLog.class, BjDspClickLog.class, MyStockList.class}, version = 9, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract AdTrackingLogDao getAdTrackingLogDao();

    public abstract UseAppLogDao getUseAppLogDao();

    public abstract CommunityNotificationDao getCommunityNotificationDao();

    public abstract BjDspShowLogDao getBjDspShowLogDao();

    public abstract BjDspClickLogDao getBjDspClickLogDao();

    public abstract MyStockListDao getMyStockListDao();

    /**
     * Same as getAdTrackingLogDao; the name AdDisplayChecker calls.
     */
    public AdTrackingLogDao adTrackingLogDao() {
        return getAdTrackingLogDao();
    }

    /**
     * Same as getCommunityNotificationDao; the name HomeFragment and NotificationActivity call.
     */
    public CommunityNotificationDao getNotificationDao() {
        return getCommunityNotificationDao();
    }

    /**
     * Same as getMyStockListDao; the name StockActivity calls.
     */
    public MyStockListDao getMyStockDao() {
        return getMyStockListDao();
    }
}
