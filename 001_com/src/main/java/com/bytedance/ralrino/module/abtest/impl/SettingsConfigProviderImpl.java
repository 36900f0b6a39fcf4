/*
 * Gives the settings framework its configuration, built from the registered IABTestService only
 * when that service is a concrete ABTestService. The context comes from that service, and requests
 * go through a new AbTestSettingsRequest.
 */
package com.bytedance.ralrino.module.abtest.impl;

import com.bytedance.news.common.settings.SettingsConfig;
import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.module.abtest.api.IABTestService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.AbTestSettingsRequest;
import com.ralrino.LazySettingsConfig;

import timber.log.Timber;

public class SettingsConfigProviderImpl implements SettingsConfigProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public SettingsConfig getConfig() {
        // When PatchProxy reports the call as supported, its result replaces the whole method
        // body.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6327);
        if (result.isSupported) {
            return (SettingsConfig) result.result;
        }
        IABTestService service = ServiceManager.get().getService(IABTestService.class);
        // instanceof is false for null too, so a missing service is logged and yields null.
        if (service instanceof ABTestService) {
            ABTestService service1 = (ABTestService) service;
            return new SettingsConfig.Builder()
                    .context(service1.getApplicationContext())
                    .requestService(new AbTestSettingsRequest())
                    .build();
        } else {
            Timber.tag("{IABTestService}").e("IABTestService's instance isn't instanceof ABTestService");
            return null;
        }
    }

    /**
     * Always null, so this provider offers no lazy configuration.
     */
    @Override
    public LazySettingsConfig getLazyConfig() {
        return null;
    }

}
