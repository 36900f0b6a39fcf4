/*
 * Holds the SDK's cloud-control settings in a lazily created singleton and keeps them current from
 * a view model backed by a repository. The constructor registers with NetworkMonitor and observes
 * the view model's LiveData forever. It starts from built-in defaults, which the observer replaces
 * when data arrives and which the getters read. When the network comes back and no successful data
 * has arrived yet, onConnectivityChanged asks the view model to refresh, up to MAX_RETRY times per
 * process.
 */
package com.ralrino;

import android.arch.lifecycle.Observer;
import android.content.Context;

import com.bytedance.ralrino.framework.module.network.Resource;
import com.bytedance.ralrino.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import game_sdk.packers.rocket_sdk.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 云控数据获取
 */
public class CloudConfigManager implements ConnectivityReceiver.ConnectivityListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Never null after construction: it starts as the defaults, and the observer assigns only
     * non-null data.
     */
    private RequestCloudData cloudData;
    private boolean initialized = false;
    /**
     * Set only by the observer: true after a SUCCESS with data, false after an ERROR or a SUCCESS
     * without data; LOADING leaves it unchanged.
     */
    private boolean cloudDataReady = false;
    private static final int MAX_RETRY = 2;
    /**
     * Static, so the retry limit is shared across the whole process rather than reset for each
     * refresh.
     */
    private static int retryCount = 0;
    private CloudViewModel cloudViewModel;
    private static final int TOUTIAO = 3;
    private static final int AWEME = 4;

    private static volatile CloudConfigManager instance;

    public static CloudConfigManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6917);
        if (result.isSupported) {
            return (CloudConfigManager) result.result;
        }
        // Double-checked locking on the volatile field creates exactly one manager even when
        // several threads call this at once.
        if (instance == null) {
            synchronized (CloudConfigManager.class) {
                if (instance == null) {
                    instance = new CloudConfigManager();
                }
            }
        }
        return instance;
    }

    private CloudConfigManager() {
        //同步云控数据并持久化，并配置网络状态监听，网络可用时如果未能成功获取到
        //云控数据则重试

        NetworkMonitor.getInstance().registerListener(SdkCoreData.getInstance().getAppContext(), this);

        // If the database or DAO cannot be obtained, cloudViewModel stays null: nothing is
        // observed, refreshCloudData does nothing and the defaults stay in use.
        try {
            RequestCloudDao requestCloudDao = SdkDatabaseHolder.getInstance().getDatabase().getRequestCloudDao();
            cloudViewModel = new CloudViewModel(new CloudRepositoryImpl(requestCloudDao));
        } catch (Exception e) {
            e.printStackTrace();
            Timber.tag("gsdk").e(e);
        }
        Observer<Resource<RequestCloudData>> cloudDataObserver = (dataResource) -> {
            if (PatchProxy.proxy(new Object[]{dataResource}, this, changeQuickRedirect, false, 6922).isSupported) {
                return;
            }
            if (dataResource == null) {
                return;
            }
            // A resource without data keeps the previous settings, so a failed load does not wipe
            // out the defaults or earlier data.
            if (dataResource.data != null) {
                cloudData = dataResource.data;
            }
            switch (dataResource.status) {
                case LOADING:
                    break;
                case ERROR:
                    cloudDataReady = false;
                    break;
                case SUCCESS:
                    if (dataResource.data != null) {
                        cloudDataReady = true;
                    } else {
                        cloudDataReady = false;
                    }
                    break;
            }
        };
        if (cloudViewModel != null) {
            cloudViewModel.getCloudLiveData().observeForever(cloudDataObserver);
        }
        cloudData = buildDefaultCloudData();
    }

    /**
     * 获取默认的cloud data，在未成功获取云控数据前使用
     */
    private RequestCloudData buildDefaultCloudData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6918);
        if (result.isSupported) {
            return (RequestCloudData) result.result;
        }
        // Fields not set here keep whatever RequestCloudData starts with. The protocol and policy
        // links come from string resources and the game type from the SDK config, so SdkCoreData
        // must already hold an app context and a config.
        RequestCloudData requestCloudData = new RequestCloudData();
        requestCloudData.logoUrl = "";
        Context appContext = SdkCoreData.getInstance().getAppContext();
        requestCloudData.protocolUrl = appContext.getResources().getString(R.string.gsdk_account_default_user_pro);
        requestCloudData.policyUrl = appContext.getResources().getString(R.string.gsdk_account_default_private_pro);
        requestCloudData.showFast = true;
        requestCloudData.gameType = SdkCoreData.getInstance().getConfig().gameType;
        requestCloudData.businessLabel = "";
        return requestCloudData;
    }

    public void refreshCloudData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6919).isSupported) {
            return;
        }
        if (cloudViewModel != null) {
            cloudViewModel.refresh();
        }
    }

    public String getProtocolUrl() {
        return cloudData.protocolUrl;
    }

    public String getPolicyUrl() {
        return cloudData.policyUrl;
    }

    public boolean isProtocolChecked() {
        return cloudData.protocolCheck;
    }

    public String getLogoUrl() {
        return cloudData.logoUrl;
    }

    public int getIdentityType() {
        return cloudData.identityType;
    }

    public int getGameType() {
        return cloudData.gameType;
    }

    //等同于1比对gameType
    public boolean isStandAlone() {
        return cloudData.gameType == 1;
    }

    public int getAntiAddiction() {
        return cloudData.antiAddiction;
    }

    public List<Integer> getLoginList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6920);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (cloudData != null) {
            return cloudData.loginList;
        }
        return new ArrayList<>();
    }

    public String getOneKeyConf() {
        if (cloudData != null) {
            return cloudData.oneKeyConf;
        }
        return "";
    }

    public boolean isShowFast() {
        if (cloudData != null) {
            return cloudData.showFast;
        }
        return false;
    }

    public String getBusinessLabel() {
        return cloudData.businessLabel;
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (PatchProxy.proxy(new Object[]{new Byte(isConnected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6921).isSupported) {
            return;
        }
        // Retries only while connected, below MAX_RETRY and without ready data. With MAX_RETRY 2,
        // the first two reconnects without data each refresh and raise retryCount to 1 and then 2;
        // after that, reconnects do nothing.
        if (isConnected && retryCount < MAX_RETRY) {
            if (!cloudDataReady) {
                retryCount++;
                refreshCloudData();
            }
        }
    }
}
