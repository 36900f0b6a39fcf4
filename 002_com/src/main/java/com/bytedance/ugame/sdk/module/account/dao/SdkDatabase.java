/*
 * Declares the Room database that holds the request_cloud and user_info tables at schema version
 * 3, with abstract accessors for their DAOs. SdkDatabase_Impl supplies those accessors. Two
 * Migration constants each move a file forward one version by adding one nullable TEXT column to
 * request_cloud. Room chains them to take a version 1 file to version 3, but only when they are
 * passed to the database builder.
 */
package com.bytedance.ugame.sdk.module.account.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

import com.bytedance.ralrino.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ralrino.sdk.module.account.pojo.UserInfoData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.RequestCloudDao;
import com.ralrino.UserInfoDao;

/**
 * Raising this version needs a matching Migration and updated table definitions and checks in
 * SdkDatabase_Impl. exportSchema=false means no schema file is written at build time.
 */
@Database(entities = {RequestCloudData.class, UserInfoData.class}, version = 3, exportSchema = false)
public abstract class SdkDatabase extends RoomDatabase {
    public static ChangeQuickRedirect changeQuickRedirect;
    public abstract RequestCloudDao getRequestCloudDao();

    public abstract UserInfoDao getUserInfoDao();

    //1_2
    public static final Migration migration1To2 = new Migration(1,2) {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            /*patch_special:start*/
            PatchProxyResult result_1 = PatchProxy.proxy(new Object[] {database}, this, changeQuickRedirect, false, "396451b0f44c860ce9d0e3281aa18f42");
            if (result_1.isSupported) {
                return;
            }
            /*patch_special:end*/

            database.execSQL("ALTER TABLE request_cloud ADD COLUMN pangolin_info TEXT");
        }
    };

    //2_3
    public static final Migration migration2To3 = new Migration(2,3) {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            /*patch_special:start*/
            PatchProxyResult result_1 = PatchProxy.proxy(new Object[] {database}, this, changeQuickRedirect, false, "6857f2a5352b63a6128620e961e08e7a");
            if (result_1.isSupported) {
                return;
            }
            /*patch_special:end*/

            database.execSQL("ALTER TABLE request_cloud ADD COLUMN contact_info TEXT");
        }
    };
}
