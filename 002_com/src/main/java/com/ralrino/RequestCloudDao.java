/*
 * Room DAO for the request_cloud table. insert replaces any conflicting row, and
 * getLatestCloudData observes the row with the highest id.
 */
package com.ralrino;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.bytedance.ralrino.sdk.module.account.pojo.RequestCloudData;

@Dao
public interface RequestCloudDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RequestCloudData requestCloud);

    /**
     * LIMIT 0,1 means an offset of 0 and a count of 1, so at most the single row with the largest
     * id is returned.
     */
    @Query("select * from request_cloud order by id desc limit 0,1")
    LiveData<RequestCloudData> getLatestCloudData();
}
