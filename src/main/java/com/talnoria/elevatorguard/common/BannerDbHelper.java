/*
 * Opens the local SQLite database banners.db at version 1 and, on first creation, builds one table
 * whose rows hold an auto-incremented id, an integer type and a start time.
 */
package com.talnoria.elevatorguard.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BannerDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "banners.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "banner_transaction";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_START_TIME = "start_time";

    /**
     * The type name long gives start_time numeric affinity in SQLite, so whole-number times are
     * stored as integers.
     */
    public static final String CREATE_TABLE_SQL="create table " + BannerDbHelper.TABLE_NAME + " ( id integer primary key autoincrement,type int ,start_time long)";

    public BannerDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
