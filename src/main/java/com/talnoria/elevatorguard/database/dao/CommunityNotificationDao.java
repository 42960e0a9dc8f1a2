/*
 * Declares Room access to CommunityNotifications: replacing or aborting inserts, deletes of one
 * row or all rows, and reads filtered by type and license with the highest id first, optionally
 * limited or paged.
 */
package com.talnoria.elevatorguard.database.dao;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Dao;

import com.talnoria.elevatorguard.database.bean.CommunityNotification;

import java.util.List;

/**
 * @Description: 通知消息
 */
@Dao
public interface CommunityNotificationDao {

    /**
     * REPLACE removes any conflicting existing row and inserts this one in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(CommunityNotification communityNotification);

    @Query("DELETE from CommunityNotifications")
    void deleteAll();

    @Query("DELETE from CommunityNotifications WHERE id = (:id)")
    void deleteById(int id);

    @Query("SELECT * from CommunityNotifications WHERE type = (:noticeType) and license = (:license) order by id DESC")
    List<CommunityNotification> queryByTypeAndLicense(short noticeType, String license);

    @Query("SELECT * from CommunityNotifications WHERE type = (:noticeType) and license = (:license) order by id DESC limit 0,(:limitCount)")
    List<CommunityNotification> queryLatestByTypeAndLicense(short noticeType, String license, int limitCount);

    /**
     * Pages toward older rows: with ids 9 to 1 and limit 3, the latest query gives 9, 8, 7, then
     * lessId 7 gives 6, 5, 4.
     */
    @Query("SELECT * from CommunityNotifications WHERE type = (:noticeType) and license = (:license) and id<(:lessId) order by id DESC limit 0,(:limitCount)")
    List<CommunityNotification> queryByTypeAndLicenseBeforeId(short noticeType, String license, int lessId, int limitCount);

    /**
     * Room's default conflict strategy aborts, so a clash throws.
     */
    @Insert
    void insert(CommunityNotification communityNotification);

    /**
     * 批量插入或者更新
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplaceAll(List<CommunityNotification> communityNotifications);
}
