package com.ralrino;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.support.annotation.MainThread;

import com.bytedance.ralrino.framework.module.network.Resource;
import com.bytedance.ralrino.sdk.module.account.pojo.RequestCloudData;

/**
 * One stream of cloud config for its observers; each refresh asks the repository again and the stream follows
 * the newest request.
 */
public class CloudViewModel {
    private final CloudRepository repository;
    private final MediatorLiveData<Resource<RequestCloudData>> cloudLiveData = new MediatorLiveData<>();
    private LiveData<Resource<RequestCloudData>> current;

    public CloudViewModel(CloudRepository repository) {
        this.repository = repository;
    }

    public LiveData<Resource<RequestCloudData>> getCloudLiveData() {
        return cloudLiveData;
    }

    @MainThread
    public void refresh() {
        if (current != null) {
            cloudLiveData.removeSource(current);
        }
        current = repository.requestCloud();
        cloudLiveData.addSource(current, cloudLiveData::setValue);
    }
}
