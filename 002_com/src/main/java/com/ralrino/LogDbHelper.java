/*
 * SQLiteOpenHelper for the npth_log.db file at schema version 1. When the database file is first
 * created, it hands the new database to a fresh LogStore to set it up.
 */
package com.ralrino;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LogDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "npth_log.db";
    public static final int DB_VERSION = 1;
    public static ChangeQuickRedirect changeQuickRedirect;

    public LogDbHelper(@Nullable Context context) {
        super(context, DB_NAME, (SQLiteDatabase.CursorFactory) null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        if (PatchProxy.proxy(new Object[]{sQLiteDatabase}, this, changeQuickRedirect, false, "12f0657cfb160a10039fb83f309076f1").isSupported) {
            return;
        }
        // Only LogStore's onCreate is used here, so a new instance is built just for this call.
        new LogStore().onCreate(sQLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }
}
