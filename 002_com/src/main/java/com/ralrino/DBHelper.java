/*
 * Creates and opens the local SQLite store for monitor data. The store has two tables: one for log
 * rows and one for app version records. Building a helper opens a writable database, which makes
 * the framework run onCreate on the first open. It then deletes every stored row whose type is
 * api_all or image_monitor. Failures in either step go to the Ensure delegate instead of being
 * thrown, so callers still get a helper object when the database could not be opened or written.
 */
package com.ralrino;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Passed to every PatchProxy.proxy call in this class; when the returned result reports
     * isSupported, the method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "DBHelper";

    static final String DB_NAME = "ss_local_monitor.db";
    /**
     * Given to SQLiteOpenHelper as the schema version; a higher number makes the framework call
     * onUpgrade on existing files, and onUpgrade here leaves tables and rows as they are.
     */
    static final int VERSION = 2;
    static final String ID_COLUMN = "_id";

    public static final String TABLE_LOG = "local_monitor_log";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_TYPE2 = "type2";
    public static final String COLUMN_CREATE_TIME = "create_time";
    public static final String COLUMN_VERSION_ID = "version_id";
    public static final String COLUMN_IS_SAMPLED = "is_sampled";

    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_DATA2 = "data2";
    public static final String COLUMN_DATA3 = "data3";

    public static final String TABLE_VERSION = "local_monitor_version";
    public static final String COLUMN_VERSION_CODE = "version_code";
    public static final String COLUMN_VERSION_NAME = "version_name";
    public static final String COLUMN_MANIFEST_VERSION_CODE = "manifest_version_code";
    public static final String COLUMN_UPDATE_VERSION_CODE = "update_version_code";
    /**
     * is_sampled is 0 whenever an insert omits it; type holds the names the constructor's delete
     * matches on.
     */
    public static final String CREATE_LOG_TABLE_SQL = "CREATE TABLE " + TABLE_LOG
            + " ( " + ID_COLUMN + " Integer PRIMARY KEY AUTOINCREMENT"
            + ", " + COLUMN_TYPE + " VARCHAR"
            + ", " + COLUMN_TYPE2 + " VARCHAR"
            + ", " + COLUMN_CREATE_TIME + " Integer"
            + ", " + COLUMN_VERSION_ID + " Integer"
            + ", " + COLUMN_IS_SAMPLED + " Integer DEFAULT 0"
            + ", " + COLUMN_DATA + " TEXT"
            + ", " + COLUMN_DATA2 + " TEXT"
            + ", " + COLUMN_DATA3 + " TEXT"
            + "  )";

    /**
     * Every version field is stored as TEXT, so the numeric codes are kept and compared as strings
     * in this table.
     */
    public static final String CREATE_VERSION_TABLE_SQL = "CREATE TABLE " + TABLE_VERSION
            + " ( " + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", " + COLUMN_VERSION_CODE + " TEXT"
            + ", " + COLUMN_VERSION_NAME + " TEXT"
            + ", " + COLUMN_MANIFEST_VERSION_CODE + " TEXT"
            + ", " + COLUMN_UPDATE_VERSION_CODE + " TEXT"
            + "  )";


    public DBHelper(Context context, String dbName) {
        super(context, dbName, null, VERSION);
        try {
            // The first call on a new file creates it and runs onCreate before returning, so the
            // tables exist before the delete below runs.
            SQLiteDatabase db = getWritableDatabase();
            // Both type names are bound as arguments, so only rows whose type equals one of them
            // exactly are removed; this runs on each construction, so such rows last only until
            // the next helper is built.
            db.delete(TABLE_LOG, COLUMN_TYPE + " = ? OR " + COLUMN_TYPE + " = ? ", new String[]{MonitorConstants.TYPE_API_ALL, MonitorConstants.TYPE_IMAGE_MONITOR});
        } catch (Exception ex) {
            Ensure.getDelegate().ensureNotReachHere(ex, "MONITORLIB_DB:DBHelper.<init>");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (PatchProxy.proxy(new Object[]{db}, this, changeQuickRedirect, false, "f08d43f2e428ab706c96b1095c69cc30").isSupported) {
            return;
        }
        // The log table is created before the version table; if the first statement throws, the
        // second is skipped and only the error report remains.
        try {
            // local_monitor_log table
            db.execSQL(CREATE_LOG_TABLE_SQL);

            // local_monitor_version table
            db.execSQL(CREATE_VERSION_TABLE_SQL);
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:DBHelper.onCreate");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }
}
