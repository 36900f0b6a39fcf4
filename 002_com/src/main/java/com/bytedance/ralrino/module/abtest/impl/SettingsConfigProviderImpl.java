/*
 * Gives the settings framework its configuration, built from the IABTestService found through
 * ServiceManager. When that service is an ABTestService, getConfig returns a SettingsConfig with
 * its Application as the context and a new SettingsRequestService; otherwise it logs an error and
 * returns null. getLazyConfig always returns null.
 */
package com.bytedance.ralrino.module.abtest.impl;

import com.bytedance.news.common.settings.SettingsConfig;
import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.module.abtest.api.IABTestService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.LazyConfig;
import com.ralrino.SettingsRequestService;

import timber.log.Timber;

public class SettingsConfigProviderImpl implements SettingsConfigProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public SettingsConfig getConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6783);
        if (result.isSupported) {
            return (SettingsConfig) result.result;
        }
        // The context comes from ABTestService.init, so a config requested before init carries a
        // null context.
        IABTestService abTestService = ServiceManager.get().getService(IABTestService.class);
        if (abTestService instanceof ABTestService) {
            ABTestService service = (ABTestService) abTestService;
            // A fresh builder and SettingsRequestService are created on every call; nothing is
            // cached between calls.
            return new SettingsConfig.Builder()
                    .context(service.getApplicationContext())
                    .requestService(new SettingsRequestService())
                    .build();
        } else {
            Timber.tag("{IABTestService}").e("IABTestService's instance isn't instanceof ABTestService");
            return null;
        }
    }

    @Override
    public LazyConfig getLazyConfig() {
        return null;
    }
}
