/*
 * Declares the Room operations on the AdTrackingLogs table: inserting and deleting any number of
 * entities at once, reading rows whose id is above a given value in ascending id order (20 or a
 * chosen count), deleting by four column values, and reading every row.
 */
package com.talnoria.elevatorguard.database.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Dao;

import com.talnoria.elevatorguard.database.bean.AdTrackingLog;

import java.util.List;

/**
 * @Description: 广告待上报日志
 */
@Dao
public interface AdTrackingLogDao {

    @Insert
    void insert(AdTrackingLog... adTrackingLog);

    @Delete
    int delete(AdTrackingLog... adTrackingLog);

    @Query("SELECT * from AdTrackingLogs WHERE id > (:minId)  order by id ASC LIMIT 0,20")
    List<AdTrackingLog> queryAfterId(long minId);

    @Query("SELECT * from AdTrackingLogs WHERE id > (:minId) order by id ASC LIMIT 0,(:count)")
    List<AdTrackingLog> queryAfterIdWithLimit(long minId, int count);

    /**
     * Only rows whose four columns all equal the given values are removed, and the number of
     * removed rows is returned.
     */
    @Query("DELETE from AdTrackingLogs WHERE trackingUrl = (:url) and extData = (:extData) and platform = (:platform) and methodType = (:methodType)")
    int deleteMatching(String url, String extData, String platform, int methodType);

    @Query("SELECT * from AdTrackingLogs")
    List<AdTrackingLog> getAll();
}
