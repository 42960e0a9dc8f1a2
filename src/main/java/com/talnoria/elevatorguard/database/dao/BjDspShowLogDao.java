/*
 * Declares Room access to the BjDspShowLog table: insert a single log, delete a single log
 * returning the removed-row count, and read all rows.
 */
package com.talnoria.elevatorguard.database.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Dao;

import com.talnoria.elevatorguard.database.bean.BjDspShowLog;

import java.util.List;

/**
 * @Description: 媒体显示记录
 */
@Dao
public interface BjDspShowLogDao {

    @Insert
    void insert(BjDspShowLog bjDspShowLog);

    @Delete
    int delete(BjDspShowLog bjDspShowLog);

    @Query("SELECT * from BjDspShowLog")
    List<BjDspShowLog> getAll();
}
