package com.bytedance.ugame.module.update.api;

import android.app.Application;

import com.bytedance.ralrino.framework.module.spi.IService;
import com.ralrino.ResourceLoadingDialog;

/**
 * Service for update we use SPI to build flexible SDK
 */
public interface ISdkUpdateService extends IService {

    void initOnApplication(Application application);

    /**
     * Each call carries a package name and plugin code, the same pair that PluginMessage parcels.
     */
    void onPluginEventCallback(String packageName, int pluginCode, boolean success);

    ResourceLoadingDialog showResourceLoadingDialog();
}
