package com.talnoria.elevatorguard.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.talnoria.elevatorguard.database.bean.UseAppLog;

import java.util.List;

/**
 * @Description: 使用平台日志
 */
@Dao
public interface UseAppLogDao {

    @Insert
    void insert(UseAppLog useAppLog);

    /**
     * Deletes by logId only. Returns the count of rows removed.
     */
    @Delete
    int delete(UseAppLog... useAppLogs);

    @Query("SELECT * from UseAppLogs order by id ASC")
    List<UseAppLog> getAll();
}
