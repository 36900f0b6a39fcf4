/*
 * Singleton that, when register is called, adds an AppInfoBridgeModule as a default module of
 * JsBridgeManager. The private constructor and InstanceHolder make getInstance the only source of
 * the instance.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class ModuleRegistrar implements BridgeRegistrar {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 静态内部类分离JVM加载
     */
    public static class InstanceHolder {
        private InstanceHolder() {
        }

        /**
         * Created when getInstance first touches InstanceHolder; JVM class initialisation makes
         * that creation happen exactly once.
         */
        static ModuleRegistrar instance = new ModuleRegistrar();
    }

    private ModuleRegistrar() {
    }

    public static ModuleRegistrar getInstance() {
        return ModuleRegistrar.InstanceHolder.instance;
    }

    @Override
    public void register() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6422);
        if (proxyResult.isSupported) {
            return;
        }
        JsBridgeManager.INSTANCE.registerModuleDefault(new AppInfoBridgeModule());
    }
}
