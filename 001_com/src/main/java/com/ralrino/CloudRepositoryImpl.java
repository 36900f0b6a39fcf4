/*
 * Supplies cloud-control data by combining a Room DAO with a network API through
 * NetworkBoundResource, whose LiveData requestCloud returns. The anonymous subclass provides the
 * hooks: reading the cached row, deciding whether to fetch, creating the Retrofit call and saving
 * the response into the DAO. The Retrofit instance is built once per repository for the SDK server
 * URL from ChannelConstants.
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
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.sdk.module.account.api.CloudApi;
import com.bytedance.ralrino.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ralrino.sdk.module.account.pojo.RequestCloudResponse;
import com.bytedance.ralrino.sdk.module.core.internal.ChannelConstants;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import timber.log.Timber;

public class CloudRepositoryImpl implements CloudRepository {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final IRetrofit retrofit;
    private final RequestCloudDao localSource;
    private static final String TAG = "CloudRepository";

    public CloudRepositoryImpl(RequestCloudDao cloudData) {
        this.localSource = cloudData;
        retrofit = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    @Override
    public LiveData<Resource<RequestCloudData>> requestCloud() {
        // Each call builds a new NetworkBoundResource and returns its asLiveData result.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6901);
        if (result.isSupported) {
            return (LiveData) result.result;
        }
        return new NetworkBoundResource<RequestCloudData, RequestCloudResponse>(AppExecutors.getInstance()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            protected void saveCallResult(@NonNull RequestCloudResponse item) {
                if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 6902).isSupported) {
                    return;
                }
                // Responses without data are ignored, and every stored record gets id 1, so each
                // save targets the same row id. Insert failures are only logged and never reach
                // the caller.
                if (item.data != null) {
                    item.data.id = 1;
                    try {
                        localSource.insert(item.data);
                    } catch (Exception e) {
                        Timber.tag(TAG).e(e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected boolean shouldFetch(@Nullable RequestCloudData data) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 6903);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // 设备ID和安装ID都就绪时，每次都去请求一遍Server更新
                if (TextUtils.isEmpty(AppLogContext.getInstance().getServerDeviceId()) || TextUtils.isEmpty(AppLogContext.getInstance().getInstallId())) {
                    return false;
                }
                return true;
            }

            @NonNull
            @Override
            protected LiveData<RequestCloudData> loadFromDb() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6904);
                if (result.isSupported) {
                    return (LiveData) result.result;
                }
                // If the DAO query throws, an empty MutableLiveData with no value is returned in
                // its place.
                MutableLiveData<RequestCloudData> fallbackData = new MutableLiveData<>();
                try {
                    return localSource.getLatestCloudData();
                } catch (Exception e) {
                    Timber.tag(TAG).e(e);
                    e.printStackTrace();
                }
                return fallbackData;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<RequestCloudResponse>> createCall() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6905);
                if (result.isSupported) {
                    return (LiveData) result.result;
                }
                // Creates the CloudApi proxy from the repository's Retrofit instance on each call.
                return retrofit.create(CloudApi.class).requestCloud();
            }
        }.asLiveData();
    }
}
