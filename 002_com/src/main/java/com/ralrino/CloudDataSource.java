/*
 * Contract for fetching cloud data, delivered as an observable Resource that reports its loading
 * state.
 */
package com.ralrino;

import android.arch.lifecycle.LiveData;

import com.bytedance.ralrino.framework.module.network.Resource;
import com.bytedance.ralrino.sdk.module.account.pojo.RequestCloudData;

public interface CloudDataSource {

    LiveData<Resource<RequestCloudData>> requestCloud();
}
