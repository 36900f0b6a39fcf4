/*
 * Declares the Room operations for the user_info table, and Room generates their implementation
 * from these annotations.
 */
package com.ralrino;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.bytedance.ralrino.sdk.module.account.pojo.UserInfoData;

import java.util.List;

/**
 * description: 构建 Dao 用于对 userInfo 表操作
 */
@Dao
public interface UserInfoDao {

    /**
     * REPLACE overwrites an existing row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserInfoData userInfoData);

    @Delete
    int delete(UserInfoData userInfoData);

    /**
     * Returns the newest login first, and the LiveData emits a fresh list whenever user_info
     * changes.
     */
    @Query("select * from user_info order by login_time desc")
    LiveData<List<UserInfoData>> queryLoginHistory();

    /**
     * COUNT(*) yields one row, so the LIMIT does not cap the count; any result above zero means
     * the user is stored.
     */
    @Query("select COUNT(*) from user_info where user_id = :userId LIMIT 1")
    int countByUserId(long userId);
}
