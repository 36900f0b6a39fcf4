/*
 * Defines the SQLite schema for local monitor records and opens the database through
 * SQLiteOpenHelper. Table and column names are string constants reused across the four CREATE
 * statements, so a column name such as createtime or delete_flag appears in several tables.
 * onCreate builds the battery, traffic, api and image tables when the database is first created,
 * and onUpgrade alters no table.
 */
package com.ralrino;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MonitorDatabaseHelper extends SQLiteOpenHelper {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Combined with ".db" in the constructor, this gives the file name special_monitor_v2.db.
     */
    public static final String DB_NAME = "special_monitor_v2";
    /**
     * Passed to SQLiteOpenHelper, which compares it with the version stored in the file and calls
     * onUpgrade only when the stored version is lower.
     */
    static final int DB_VERSION = 1;

    public static final String TABLE_BATTERY = "t_battery";  //电量
    public static final String TABLE_APIALL = "t_apiall";
    public static final String TABLE_IMAGE = "t_image";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_VERSION_ID = "version_id";
    public static final String COLUMN_FRONT = "front";
    public static final String COLUMN_CREATE_TIME = "createtime";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_EXTRA1 = "extra1";
    public static final String COLUMN_EXTRA2 = "extra2";
    public static final String COLUMN_EXTRA3 = "extra3";
    /**
     * t_battery and t_traffic declare this column DEFAULT 0, while t_apiall and t_image declare no
     * default, so rows inserted there without it hold NULL.
     */
    public static final String COLUMN_DELETE_FLAG = "delete_flag";

    public static final String COLUMN_HIT_RULES = "hit_rules";
    public static final String COLUMN_IS_SAMPLED = "is_sampled";

    public static final String COLUMN_TRAFFIC_VALUE = "traffic_value";

    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_TYPE2 = "type2";
    public static final String COLUMN_TYPE3 = "type3";
    public static final String COLUMN_TYPE4 = "type4";

    public static final String COLUMN_SID = "sid";
    public static final String COLUMN_NETWORK_TYPE = "network_type";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_SCENE = "scene";
    public static final String COLUMN_ACCUMULATION = "accumulation";
    public static final String COLUMN_SOURCE = "source";

    public static final String COLUMN_PROCESS = "process";
    public static final String COLUMN_MAIN_PROCESS = "main_process";
    public static final String COLUMN_START_UUID = "start_uuid";


    // TABLE_TRAFFIC 列
    public static final String TABLE_TRAFFIC = "t_traffic";
    /**
     * This has the same text as COLUMN_TYPE, and COLUMN_TRAFFIC_TYPE2 equals COLUMN_TYPE2, so each
     * pair names the same SQL column; only the declared type differs per table, for example type2
     * is Integer in t_traffic but TEXT in t_apiall and t_image.
     */
    public static final String COLUMN_TRAFFIC_TYPE = "type";
    public static final String COLUMN_TRAFFIC_TYPE2 = "type2";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_SEND = "send";
    public static final String COLUMN_CONTENT = "content";


    // TABLE_BATTERY 建表语句
    private static final String SQL_CREATE_BATTERY = "CREATE TABLE "
            + TABLE_BATTERY + " ( "
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_VERSION_ID + " Integer, "
            + COLUMN_FRONT + " Integer, "
            + COLUMN_CREATE_TIME + " Integer, "
            + COLUMN_TYPE + " TEXT, "
            + COLUMN_STATUS + " Integer, "
            + COLUMN_SCENE + " TEXT, "
            + COLUMN_ACCUMULATION + " Integer, "
            + COLUMN_SOURCE + " TEXT, "
            + COLUMN_DELETE_FLAG + " Integer DEFAULT 0, "
            + COLUMN_PROCESS + " TEXT, "
            + COLUMN_MAIN_PROCESS + " Integer, "
            + COLUMN_START_UUID + " TEXT, "
            + COLUMN_EXTRA1 + " TEXT, "
            + COLUMN_EXTRA2 + " TEXT, "
            + COLUMN_EXTRA3 + " TEXT" + "  )";

    // TABLE_TRAFFIC 建表语句
    private static final String SQL_CREATE_TRAFFIC = "CREATE TABLE "
            + TABLE_TRAFFIC + " ( "
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_VERSION_ID + " Integer, "
            + COLUMN_CREATE_TIME + " Integer, "
            + COLUMN_NETWORK_TYPE + " Integer, "
            + COLUMN_FRONT + " Integer, "
            + COLUMN_TRAFFIC_TYPE + " TEXT, "
            + COLUMN_TRAFFIC_TYPE2 + " Integer, "
            + COLUMN_VALUE + " Integer, "
            + COLUMN_SEND + " Integer, "
            + COLUMN_SID + " Integer, "
            + COLUMN_DELETE_FLAG + " Integer DEFAULT 0, "
            + COLUMN_CONTENT + " TEXT, "
            + COLUMN_EXTRA1 + " TEXT, "
            + COLUMN_EXTRA2 + " TEXT, "
            + COLUMN_EXTRA3 + " TEXT" + "  )";

    /**
     * Unlike the battery and traffic statements this one is public, and it gives hit_rules and
     * traffic_value DEFAULT 0.
     */
    public static final String SQL_CREATE_APIALL = "CREATE TABLE "
            + TABLE_APIALL + " ( "
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_VERSION_ID + " Integer, "
            + COLUMN_FRONT + " Integer, "
            + COLUMN_CREATE_TIME + " Integer, "
            + COLUMN_HIT_RULES + " Integer DEFAULT 0, "
            + COLUMN_TRAFFIC_VALUE + " Integer DEFAULT 0, "
            + COLUMN_TYPE + " TEXT, "
            + COLUMN_TYPE2 + " TEXT, "
            + COLUMN_TYPE3 + " TEXT, "
            + COLUMN_TYPE4 + " TEXT, "
            + COLUMN_NETWORK_TYPE + " Integer, "
            + COLUMN_SID + " Integer, "
            + COLUMN_IS_SAMPLED + " Integer, "
            + COLUMN_DELETE_FLAG + " Integer, "
            + COLUMN_DATA + " TEXT, "
            + COLUMN_EXTRA1 + " TEXT, "
            + COLUMN_EXTRA2 + " TEXT, "
            + COLUMN_EXTRA3 + " TEXT" + "  )";

    /**
     * front defaults to 1 here, unlike the other tables, and is_sampled is the last column.
     */
    public static final String SQL_CREATE_IMAGE = "CREATE TABLE "
            + TABLE_IMAGE + " ( "
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_VERSION_ID + " Integer, "
            + COLUMN_FRONT + " Integer DEFAULT 1, "
            + COLUMN_CREATE_TIME + " Integer, "
            + COLUMN_HIT_RULES + " Integer DEFAULT 0, "
            + COLUMN_TYPE + " TEXT, "
            + COLUMN_TYPE2 + " TEXT, "
            + COLUMN_NETWORK_TYPE + " Integer, "
            + COLUMN_SID + " Integer, "
            + COLUMN_DELETE_FLAG + " Integer, "
            + COLUMN_DATA + " TEXT, "
            + COLUMN_EXTRA1 + " TEXT, "
            + COLUMN_EXTRA2 + " TEXT, "
            + COLUMN_EXTRA3 + " TEXT, "
            + COLUMN_IS_SAMPLED + " Integer  )";

    public MonitorDatabaseHelper(Context context) {
        // Passing a null CursorFactory selects the default cursors; the file is not opened until
        // the first getReadableDatabase or getWritableDatabase call.
        super(context, DB_NAME + ".db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Instance methods pass this as the target so a hot patch can act on this helper; if the
        // patch handles the call, no table is created here.
        if(PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, "aca90a63dd2fe195971924d554c8733a").isSupported){
            return;
        }
        // SQLiteOpenHelper runs onCreate once, while the stored version is still 0, and runs it
        // inside a transaction, so a failing statement leaves none of the four tables behind.
        db.execSQL(SQL_CREATE_BATTERY);
        db.execSQL(SQL_CREATE_TRAFFIC);
        db.execSQL(SQL_CREATE_APIALL);
        db.execSQL(SQL_CREATE_IMAGE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(PatchProxy.proxy(new Object[]{db, new Integer(oldVersion), new Integer(newVersion)}, this, changeQuickRedirect, false, "c21943844bd80fa7c74dc5216a44814a").isSupported){
            return;
        }
        // Only the version number is written; existing tables and rows are kept as they are.
        db.setVersion(DB_VERSION);
    }
}
