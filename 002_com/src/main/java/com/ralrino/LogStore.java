package com.ralrino;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * The table of uploaded-but-undeleted report paths, so a later scan deletes them instead of
 * uploading them again.
 */
public class LogStore {
    static final String TABLE = "npth_uploaded";

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (path TEXT PRIMARY KEY, time INTEGER)");
    }

    public void insertRecord(SQLiteDatabase db, LogRecord record) {
        if (db == null || record == null || record.path == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("path", record.path);
        values.put("time", record.time);
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * True when the path was recorded, i.e. its report was already uploaded.
     */
    public boolean deleteRecord(SQLiteDatabase db, String path) {
        if (db == null || path == null) {
            return false;
        }
        return db.delete(TABLE, "path = ?", new String[]{path}) > 0;
    }
}
