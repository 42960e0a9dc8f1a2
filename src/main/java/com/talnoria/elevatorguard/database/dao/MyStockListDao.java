package com.talnoria.elevatorguard.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.talnoria.elevatorguard.database.bean.MyStockList;

import java.util.List;

/**
 * @Description: 本月荐股记录
 */
@Dao
public interface MyStockListDao {

    /**
     * A record for the same mobile, date and buildingId replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MyStockList myStockList);

    @Query("SELECT * from MyStockList WHERE mobile = (:mobile) and date = (:date) and buildingId = (:buildingId)")
    List<MyStockList> query(String mobile, String date, long buildingId);
}
