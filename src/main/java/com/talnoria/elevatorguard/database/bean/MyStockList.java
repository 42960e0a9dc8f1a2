/*
 * Room entity for one stock pick, keyed by phone, date and building id together, so a second row
 * with the same three values conflicts with the first. The @Ignore constructor takes phone and
 * building id from current app state, while Room uses the empty one.
 */
package com.talnoria.elevatorguard.database.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.YaoShiBao;

@Entity(tableName = "MyStockList", primaryKeys = {"mobile", "date", "buildingId"})
public class MyStockList {
    /**
     * 用户电话
     */
    @NonNull
    public String mobile;
    /**
     * 日期
     */
    @NonNull
    public String date;
    @NonNull
    public long buildingId;
    /**
     * 股票id
     */
    public String stockId;
    /**
     * 股票名称
     */
    public String stockName;

    public MyStockList() {
    }

    @Ignore
    public MyStockList(String date, String stockId, String s_nm) {
        this.mobile = AppPrefs.getUserPhone();
        this.date = date;
        this.buildingId = YaoShiBao.getBuildingId();
        this.stockId = stockId;
        this.stockName = s_nm;
    }
}
