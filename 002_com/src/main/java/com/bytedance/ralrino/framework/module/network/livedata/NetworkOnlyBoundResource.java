/*
 * Turns one network request into LiveData of Resource. The constructor publishes LOADING and
 * starts the request at once; the subclass supplies the request as LiveData through createCall.
 * The first response becomes either SUCCESS with the response body or ERROR with the response's
 * error message. Callers observe the outcome through asLiveData.
 */
package com.bytedance.ralrino.framework.module.network.livedata;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.bytedance.ralrino.framework.module.network.ApiResponse;
import com.bytedance.ralrino.framework.module.network.Resource;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ralrino.ObjectUtils;

public abstract class NetworkOnlyBoundResource<ResultType> {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final MediatorLiveData<Resource<ResultType>> resultLiveData = new MediatorLiveData();

    @MainThread
    public NetworkOnlyBoundResource() {
        // The LOADING value is set before the request is attached, so observers see loading first;
        // setValue must run on the main thread.
        resultLiveData.setValue(Resource.loading(null));
        // This runs from the base constructor, before any subclass constructor body, so createCall
        // must not depend on fields that the subclass constructor assigns.
        fetchFromNetwork();
    }

    @MainThread
    private void dispatchResult(Resource<ResultType> newValue) {
        if (PatchProxy.proxy(new Object[]{newValue}, this, changeQuickRedirect, false,
                "2ce66f8aeb875e55b738853910d7d5e3").isSupported) {
            return;
        }
        // A value equal to the current one is dropped, so a success with an unchanged body does
        // not notify observers again.
        if (!ObjectUtils.equals(resultLiveData.getValue(), newValue)) {
            resultLiveData.setValue(newValue);
        }
    }

    /**
     * 从网络获取数据
     */
    private void fetchFromNetwork() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "3106a05aa9ad87e5d478dbee92a97bd5").isSupported) {
            return;
        }
        // 由子类创建请求的 LiveData
        final LiveData<ApiResponse<ResultType>> newSource = createCall();
        // To observe liveData data changes
        resultLiveData.addSource(newSource, new Observer<ApiResponse<ResultType>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<ResultType> response) {
                // Only the first result is needed, so the source is removed immediately
                resultLiveData.removeSource(newSource);
                // A null or unsuccessful response is a failure: the onFetchFailed hook runs first,
                // then ERROR is published with the response's message, or null when there is no
                // response.
                if (response != null && response.isSuccessful()) {
                    dispatchResult(Resource.success(processResponse(response)));
                }
                else {
                    onFetchFailed();
                    dispatchResult(Resource.error(response != null ? response.errorMessage : null, null));
                }
            }
        });
    }

    @WorkerThread
    private ResultType processResponse(ApiResponse<ResultType> response) {
        // The body is passed through unchanged as the success data.
        return response.body;
    }


    /**
     * Interfaces that need to be implemented when requesting data from the network
     *
     * @return the LiveData
     */
    @NonNull
    @MainThread
    protected abstract LiveData<ApiResponse<ResultType>> createCall();

    /**
     * Called when the request fails
     */
    protected void onFetchFailed() {}

    /**
     * Exposes the result as LiveData
     */
    public LiveData<Resource<ResultType>> asLiveData() {
        // The same MediatorLiveData is returned on every call, so all observers share one result
        // stream.
        return resultLiveData;
    }
}
