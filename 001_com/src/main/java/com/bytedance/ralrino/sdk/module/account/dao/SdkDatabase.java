/*
 * Declares the Room database at schema version 1 over the RequestCloudData and UserInfoData
 * entities, and exposes one DAO per entity. SdkDatabase_Impl supplies the concrete schema, open
 * logic and DAO instances.
 */
package com.bytedance.ralrino.sdk.module.account.dao;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.bytedance.ralrino.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ralrino.sdk.module.account.pojo.UserInfoData;
import com.ralrino.RequestCloudDao;
import com.ralrino.UserInfoDao;

//数据库操作
@Database(entities = {RequestCloudData.class, UserInfoData.class}, version = 1,
        exportSchema = false)
public abstract class SdkDatabase extends RoomDatabase {
    public abstract RequestCloudDao getRequestCloudDao();
    public abstract UserInfoDao getUserInfoDao();
}
