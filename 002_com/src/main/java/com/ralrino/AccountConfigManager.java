/*
 * Holds the account-related cloud configuration (agreement and privacy URLs, logo, login methods,
 * game type and similar values) in one lazily created, process-wide instance. The constructor
 * registers for network changes, builds a CloudViewModel over the database DAO, observes its
 * LiveData forever, and then installs defaults built from string resources. The observer copies
 * each non-null payload into cloudData and records in cloudDataLoaded whether the latest SUCCESS
 * carried data. Getters read cloudData, and onNetworkChanged triggers refreshCloudData on
 * reconnect while nothing is loaded, at most MAX_REFRESH_RETRIES times because the counter is
 * static and is not reset here.
 */
package com.ralrino;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ralrino.framework.module.network.Resource;
import com.bytedance.ugame.framework.module.network.log.timber.Timber;
import com.bytedance.ugame.framework.module.r.DynamicR;
import com.bytedance.ralrino.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置管理器
 * 包含用户协议等标题和链接配置文件等
 * 配置的获取，存储
 */
public class AccountConfigManager implements NetworkChangeReceiver.NetworkChangeListener {
    /**
     * Passed to the PatchProxy.proxy guards at the top of several methods; when a guard reports
     * isSupported, the method returns that result (or just returns) and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private RequestCloudData cloudData;    //存储的本地云控数据缓存
    private CloudViewModel cloudDataRepository;
    /**
     * True only after a SUCCESS that carried data; an empty SUCCESS or an ERROR resets it to
     * false. onNetworkChanged checks it before retrying a refresh.
     */
    private boolean cloudDataLoaded = false;

    // 网络重连最大重试次数
    private static final int MAX_REFRESH_RETRIES = 2;
    // 当前网络重连重试次数
    private static int refreshRetryCount = 0;
    private static final int STATUS_CODE_THREE = 3;
    private static final int STATUS_CODE_FOUR = 4;



    /**
     * Double-checked locking on the class, so the constructor's side effects (listener
     * registration and LiveData observation) happen once per process. The volatile instance field
     * makes the fully built object visible to other threads.
     */
    public static AccountConfigManager getInstance() {
        PatchProxyResult _patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "31dc5bb28fb7ab75e7807ea21848f386");
        if (_patchProxyResult.isSupported)
            return (AccountConfigManager) _patchProxyResult.result;
        if (instance == null) {
            synchronized (AccountConfigManager.class) {
                if (instance == null) {
                    instance = new AccountConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * If opening the database throws, cloudDataRepository stays null, so there is no observation
     * and refreshCloudData does nothing; defaults are still installed at the end.
     */
    private AccountConfigManager() {
        //注册网络状态监听
        NetworkChangeManager.getInstance().register(SdkCoreData.getInstance().getAppContext(), this);

        // 获取数据库
        try {
            RequestCloudDao dao = SdkDbManager.getInstance().getDatabase().getRequestCloudDao();
            cloudDataRepository = new CloudViewModel(new CloudRepositoryImpl(dao));
        } catch (Exception e) {
            e.printStackTrace();
            Timber.tag("gsdk").e(e);
        }

        Observer<Resource<RequestCloudData>> cloudDataObserver = new Observer<Resource<RequestCloudData>>() {
            @Override
            public void onChanged(@Nullable Resource<RequestCloudData> resource) {
                if (PatchProxy.proxy(new Object[]{resource}, this, changeQuickRedirect, false, "6ff74d9233d70d213817a5a96a4ce937").isSupported) {
                    return;
                }
                onResourceStatus(resource);
            }

            // A null resource is ignored. Otherwise a non-null payload replaces the cache
            // regardless of status, so data that arrives with an ERROR status is still used.
            private void onResourceStatus(@Nullable Resource<RequestCloudData> resource) {
                if (PatchProxy.proxy(new Object[]{resource}, this, changeQuickRedirect, false, "a43319d7cf669566d3f6bd83348667ed").isSupported) {
                    return;
                }
                if (resource == null) {
                    return;
                }

                // 优先存储最近一次cloud data.
                if (resource.data != null) {
                    cloudData = resource.data;
                }

                // Only SUCCESS and ERROR change the loaded flag; any other status leaves it as it
                // was.
                switch (resource.status) {
                    case SUCCESS:
                        if (resource.data != null) { // 有数据
                            cloudDataLoaded = true;
                        } else { // 空数据
                            cloudDataLoaded = false;
                        }
                        break;
                    case ERROR:
                        cloudDataLoaded = false;
                        break;
                    default:
                        break;
                }
            }
        };

        if (cloudDataRepository != null) {
            cloudDataRepository.getCloudLiveData().observeForever(cloudDataObserver);
        }

        // Runs after the observer is attached, so getters have values before any cloud result
        // arrives.
        cloudData = createDefaultCloudData();
    }

    /**
     * Chooses the multiface agreement and privacy string resources when SdkCoreData.isMSdk() is
     * true, otherwise the plain ones. Fast display defaults to true, antiAddiction to 30, logo and
     * business label to empty, and gameType is copied from the SDK config.
     */
    private RequestCloudData createDefaultCloudData() {
        PatchProxyResult _patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "15f758a665cab26fa2a55727650e6193");
        if (_patchProxyResult.isSupported) return (RequestCloudData) _patchProxyResult.result;
        RequestCloudData cloudDataTemp = new RequestCloudData();
        cloudDataTemp.logoUrl = "";
        Context mContext = SdkCoreData.getInstance().getAppContext();
        cloudDataTemp.protocolUrl = SdkCoreData.isMSdk() ? mContext.getResources().getString(DynamicR.getResId("gsdk_account_default_multiface_user_pro", "string")) : mContext.getResources().getString(DynamicR.getResId("gsdk_account_default_user_pro", "string"));
        cloudDataTemp.policyUrl = SdkCoreData.isMSdk() ? mContext.getResources().getString(DynamicR.getResId("gsdk_account_default_multiface_private_pro", "string")) : mContext.getResources().getString(DynamicR.getResId("gsdk_account_default_private_pro", "string"));
        cloudDataTemp.showFast = true;
        cloudDataTemp.gameType = SdkCoreData.getInstance().getConfig().gameType;
        cloudDataTemp.businessLabel = "";
        cloudDataTemp.antiAddiction = 30;
        return cloudDataTemp;
    }


    /**
     * The result is not returned here; it comes back through the LiveData observer, which updates
     * cloudData and cloudDataLoaded.
     */
    public void refreshCloudData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a0d1d4ce565ad03840824a8033d1607f").isSupported) {
            return;
        }
        if (cloudDataRepository != null) {
            cloudDataRepository.refresh();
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

    public String getContactInfo() {
        return cloudData.contactInfo;
    }

    /**
     * Stand-alone means gameType equals 1; the default config copies gameType from the SDK config.
     */
    public boolean isStandAlone() {
        return cloudData.gameType == 1;
    }

    public int getAntiAddiction() {
        return cloudData.antiAddiction;
    }

    /**
     * 获取展示在登录界面的登录方式列表
     */
    public List<Integer> getLoginList() {
        PatchProxyResult _patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c2cae2803c6364683120cba5dc694caf");
        if (_patchProxyResult.isSupported)
            return (List<java.lang.Integer>) _patchProxyResult.result;
        // Returns the cached list object itself, so changes made by a caller affect later reads.
        if (cloudData != null) {
            return cloudData.loginList;
        } else {
            return new ArrayList<Integer>();
        }
    }

    public String getOneKeyConf() {
        if (cloudData != null) {
            return cloudData.oneKeyConf;
        } else {
            return "";
        }
    }

    /**
     * 获取服务端返回的穿山甲appId 的缓存
     */
    public String getPangolinAppId() {
        PatchProxyResult _patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "3a2f90cb57af8fd0969d0e7c0d4c7682");
        if (_patchProxyResult.isSupported)
            return (java.lang.String) _patchProxyResult.result;
        // pangolinInfo holds JSON text. For example, {"app_id":123} gives "123". optInt gives 0
        // when app_id is missing or not numeric, so that case returns "0". Empty or malformed text
        // returns "".
        if (cloudData != null && !TextUtils.isEmpty(cloudData.pangolinInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(cloudData.pangolinInfo);
                return String.valueOf(jsonObject.optInt("app_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public boolean isShowFast() {
        if (cloudData != null) {
            return cloudData.showFast;
        } else {
            return false;
        }
    }

    public String getBusinessLabel() {
        return cloudData.businessLabel;
    }


    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully constructed object.
     */
    private static volatile AccountConfigManager instance;

    private boolean initialized = false;

    @Override
    public void onNetworkChanged(boolean isConnected) {
        if (PatchProxy.proxy(new Object[]{new Byte(isConnected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "873b4d3fe4b5b3c35c4abccc0316f012").isSupported) {
            return;
        }
        // 网络恢复后重新请求云控配置
        if (isConnected && refreshRetryCount < MAX_REFRESH_RETRIES && !cloudDataLoaded) {
            refreshRetryCount++;
            refreshCloudData();
        }
    }
}
