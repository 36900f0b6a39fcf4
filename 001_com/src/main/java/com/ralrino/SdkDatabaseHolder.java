/*
 * Lazily creates and holds the single Room database for the SDK, named union_sdk.db. init must run
 * before the first getInstance call, because the private constructor builds the database from the
 * stored application context.
 */
package com.ralrino;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.bytedance.ralrino.sdk.module.account.dao.SdkDatabase;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import timber.log.Timber;

public class SdkDatabaseHolder {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stores the application context rather than the caller's context, so the holder does not keep
     * an Activity alive.
     */
    private static Context appContext;
    private static volatile SdkDatabaseHolder instance;
    public static String DB_NAME = "union_sdk.db";
    private SdkDatabase database;


    /**
     * 初始化 appContext
     */
    public static void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context},null,changeQuickRedirect,true,6881).isSupported){
            return;
        }
        appContext = context.getApplicationContext();
    }

    /**
     * 获取 SdkDatabaseHolder 单例对象
     */
    public static SdkDatabaseHolder getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6882);
        if (result.isSupported){
            return (SdkDatabaseHolder) result.result;
        }
        // The volatile field lets the unlocked first check see a fully built instance, and the
        // second check inside the lock stops two threads from each building one.
        if (instance == null) {
            synchronized (SdkDatabaseHolder.class) {
                if (instance == null) {
                    instance = new SdkDatabaseHolder();
                }
            }
        }
        return instance;
    }

    /**
     * 创建新的 database 对象
     */
    private SdkDatabaseHolder() {
        // If building fails, the error is logged and database stays null, so getDatabase returns
        // null for the life of the singleton.
        try {
            RoomDatabase.Builder databaseBuilder = Room.databaseBuilder(appContext,SdkDatabase.class, DB_NAME);
            database = (SdkDatabase) databaseBuilder.build();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.tag("gsdk").e(e);
        }
    }

    /**
     * 获取 database
     */
    public SdkDatabase getDatabase() {
        return database;
    }

}
