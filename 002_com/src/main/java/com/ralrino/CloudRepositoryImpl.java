/*
 * Serves cloud data by combining a local CloudDao store with a Retrofit call to the SDK server,
 * wrapped in a NetworkBoundResource. The anonymous subclass built in requestCloud supplies four
 * things: the network call, the step that stores a response, the test for whether to fetch, and
 * the local read. asLiveData hands the combined stream to the caller. Stored rows always carry id
 * 1, and storage or read errors are logged rather than thrown.
 */
package com.ralrino;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ugame.framework.module.applog.AppLogContext;
import com.bytedance.ralrino.framework.module.network.ApiResponse;
import com.bytedance.ralrino.framework.module.network.AppExecutors;
import com.bytedance.ralrino.framework.module.network.IRetrofit;
import com.bytedance.ralrino.framework.module.network.IRetrofitService;
import com.bytedance.ralrino.framework.module.network.Resource;
import com.bytedance.ugame.framework.module.network.log.timber.Timber;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.sdk.module.account.api.CloudApi;
import com.bytedance.ralrino.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ralrino.sdk.module.account.pojo.RequestCloudResponse;
import com.bytedance.ralrino.sdk.module.core.internal.ChannelConstants;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CloudRepositoryImpl implements CloudDataSource {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "CloudRepository";


    private final CloudDao localStore;
    private final IRetrofit retrofit;

    public CloudRepositoryImpl(CloudDao localStore) {
        this.localStore = localStore;
        // The Retrofit instance is looked up once, here, so IRetrofitService must already be
        // registered with ServiceManager when the repository is built.
        retrofit = ServiceManager.get().getService(IRetrofitService.class).getRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    @Override
    public LiveData<Resource<RequestCloudData>> requestCloud() {
        // When PatchProxy reports the call as supported, its result replaces the method body; the
        // same guard opens each method in this file.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7a74f238f325b71298bbd43ebacb19fd");
        if (result.isSupported) {
            return (LiveData) result.result;
        }

        // Each call builds a fresh resource object; only localStore and retrofit are shared
        // between them.
        return new NetworkBoundResource<RequestCloudData, RequestCloudResponse>(AppExecutors.getInstance()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @NonNull
            @Override
            protected LiveData<ApiResponse<RequestCloudResponse>> createCall() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "3c52ca0406328f1a368e8c3124f067e0");
                if (result.isSupported) {
                    return (LiveData) result.result;
                }
                // The request is built from CloudApi on the server-bound Retrofit each time the
                // resource asks for a call.
                return retrofit.create(CloudApi.class).requestCloud();
            }

            @Override
            protected void saveCallResult(@NonNull RequestCloudResponse item) {
                if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, "f1d72dfde7b4f9245f649cb2034177b4").isSupported) {
                    return;
                }
                onSaveResult(item);
            }

            protected void onSaveResult(@NonNull RequestCloudResponse item) {
                if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, "383f082f8398f369db0c83a6c8b29d27").isSupported) {
                    return;
                }
                // Responses without a data body are dropped without writing anything.
                if (item.data != null) {
                    // Every stored record is given id 1 before insert, whatever id the server
                    // sent.
                    item.data.id = 1;
                    // Insert errors are logged and swallowed, so a failed write does not break the
                    // request flow.
                    try {
                        localStore.insert(item.data);
                    } catch (Exception exception) {
                        Timber.tag(TAG).e(exception);
                        exception.printStackTrace();
                    }
                }

            }

            @Override
            protected boolean shouldFetch(@Nullable RequestCloudData data) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, "260137f9c8f091c4175ad039da48218a");
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                return shouldFetchData(data);
            }

            protected boolean shouldFetchData(@Nullable RequestCloudData data) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, "2a719ea801406d3354ddc2050acd1f66");
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // Fetching needs both AppLog identifiers, e.g. a server device id with an empty
                // install id gives false. The cached data passed in plays no part in the decision.
                return !TextUtils.isEmpty(AppLogContext.getInstance().getServerDeviceId())
                        && !TextUtils.isEmpty(AppLogContext.getInstance().getInstallId());
            }

            @NonNull
            @Override
            protected LiveData<RequestCloudData> loadFromDb() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4b551d7dbe0eb32551ca3103361d675b");
                if (result.isSupported) {
                    return (LiveData) result.result;
                }
                // Starting from an empty MutableLiveData means a failing DAO read returns a
                // LiveData with no value instead of null.
                LiveData<RequestCloudData> data = new MutableLiveData<>();
                try {
                    data = localStore.getLatestCloudData();
                } catch (Exception exception) {
                    Timber.tag(TAG).e(exception);
                    exception.printStackTrace();
                }
                return data;
            }
        }.asLiveData();
    }

}
