/*
 * Room DAO for the user_info table. insert replaces conflicting rows, and delete removes a row by
 * the entity's key and returns how many rows went. getAllUsers observes every row with the newest
 * login first, and countByUserId counts the rows for one user id.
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

@Dao
public interface UserInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserInfoData userInfo);

    @Delete
    int delete(UserInfoData userInfo);

    @Query("select * from user_info order by login_time desc")
    LiveData<List<UserInfoData>> getAllUsers();

    /**
     * Returns the number of rows with that user_id, which is 0 when the user is not stored.
     */
    @Query("select COUNT(*) from user_info where user_id = :userId LIMIT 1")
    int countByUserId(long userId);
}
