/*
 * Lazily creates one process-wide holder for the Room SdkDatabase stored in union_sdk.db.
 * Construction first calls acsk.setContext by reflection, passing the app context so acsk can
 * later show its low-storage Toast, and then builds the database. If the reflective call fails,
 * the error is only logged and the database is still built. getDatabase returns the same instance
 * to every caller.
 */
package com.ralrino;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.util.Log;

import com.bytedance.ralrino.sdk.module.account.dao.SdkDatabase;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Method;

public class SdkDbManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile SdkDbManager instance;
    /**
     * Public and not final, but it is read only in the constructor, so changing it after the first
     * getInstance has no effect.
     */
    public static String DB_NAME = "union_sdk.db";
    private SdkDatabase database;

    public static SdkDbManager getInstance() {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "238df524e95ac9b3cd644fadcf20e8be");
        if (proxy.isSupported) {
            return (SdkDbManager) proxy.result;
        }
        // Double-checked locking on the volatile field: the lock is taken only while no instance
        // exists yet.
        if (instance == null) {
            synchronized (SdkDbManager.class) {
                if (instance == null) {
                    instance = new SdkDbManager();
                }
            }
        }
        return instance;
    }

    private SdkDbManager() {
        // SdkCoreData must already hold the app context, since setContext calls
        // getApplicationContext on the value it receives.
        Context context = SdkCoreData.getInstance().getAppContext();

        //Hook room_helper 的 ToastUtil
        try {
            // Because the class is looked up by name, a renamed or missing class only produces the
            // error log below.
            Class<?> loadConstructorClass = Class.forName("com.ralrino.acsk");
            Method setContextMethod = loadConstructorClass.getDeclaredMethod("setContext", Context.class);
            setContextMethod.invoke(null, context);
        } catch (Exception e) {
            Log.e("SdkDbManager", "Failed to invoke ToastUtil#setContext() for room_helper", e);
        }

        // The database is at version 1 with every column already in place (the same file
        // SdkDatabaseHolder opens), so there is no migration to add.
        this.database = Room
                .databaseBuilder(context, SdkDatabase.class, DB_NAME)
                .build();
    }

    public SdkDatabase getDatabase() {
        return database;
    }


}
