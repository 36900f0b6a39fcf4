/*
 * Declares the one operation that supplies cloud-control data as LiveData wrapped in a Resource
 * carrying its load status.
 */
package com.ralrino;

import android.arch.lifecycle.LiveData;

import com.bytedance.ralrino.framework.module.network.Resource;
import com.bytedance.ralrino.sdk.module.account.pojo.RequestCloudData;

public interface CloudRepository {
    LiveData<Resource<RequestCloudData>> requestCloud();
}
