package com.ralrino;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;

public class CloseUtil {
    /**
     * 关闭输入、输出流
     *
     * @param closeable the closeable
     * @return the boolean
     */
    public static boolean close(Closeable closeable) {
        // Null counts as success. Only an exception from close() returns false, after its stack
        // trace is printed.
        try {
            if (closeable != null) {
                closeable.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 关闭Cursor
     *
     * @param cursor the cursor
     * @return the boolean
     */
    public static boolean close(Cursor cursor) {
        // Same rules as for Closeable: null is success, and an exception gives false.
        try {
            if (cursor != null) {
                cursor.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 关闭SQLiteDatabase是否成功
     *
     * @param database the database
     * @return the boolean
     */
    public static boolean close(SQLiteDatabase database) {
        // Same rules as for Closeable: null is success, and an exception gives false.
        try {
            if (database != null) {
                database.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
