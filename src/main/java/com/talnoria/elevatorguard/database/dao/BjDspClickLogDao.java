/*
 * Declares Room access to the BjDspClickLog table: insert one log, delete one log and return the
 * removed-row count, and read every row.
 */
package com.talnoria.elevatorguard.database.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Dao;

import com.talnoria.elevatorguard.database.bean.BjDspClickLog;

import java.util.List;

/**
 * @Description: 媒体点击记录
 */
@Dao
public interface BjDspClickLogDao {

    @Insert
    void insert(BjDspClickLog bjDspClickLog);

    @Delete
    int delete(BjDspClickLog bjDspClickLog);

    @Query("SELECT * from BjDspClickLog")
    List<BjDspClickLog> getAll();
}
