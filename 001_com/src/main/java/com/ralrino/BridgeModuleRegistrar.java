/*
 * Registers the bridge modules with BridgeSdk through a lazily created singleton. register always
 * adds the clipboard and gallery modules. It then looks up the share service interface by name
 * and, only if that class loads, creates the share bridge module reflectively. A missing class or
 * failed instantiation is logged or printed, and the remaining modules stay registered.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import timber.log.Timber;

public class BridgeModuleRegistrar implements BridgeRegistrar {
    public static ChangeQuickRedirect changeQuickRedirect;

    private BridgeModuleRegistrar() {
    }

    /**
     * The holder's static field is initialised when getInstance first touches the class, so the
     * JVM creates exactly one instance lazily without explicit locking.
     */
    public static class SingletonHolder {
        private SingletonHolder() {
        }

        public static BridgeModuleRegistrar INSTANCE = new BridgeModuleRegistrar();
    }

    public static final BridgeModuleRegistrar getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void register() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6359).isSupported) {
            return;
        }
        BridgeSdk.instance.addBridgeModule(new ClipboardBridgeModule());
        BridgeSdk.instance.addBridgeModule(new GalleryBridgeModule());

        // 尝试加载分享模块
        Class<?> shareApi = null;
        try {
            shareApi = Class.forName("com.bytedance.ralrino.module.share.api.IShareService");
        } catch (Exception e) {
            Timber.tag("gsdk_bridge").d("share module not exist", new Object[] {});
            e.printStackTrace();
        }
        if (null != shareApi) {
            Timber.tag("gsdk_bridge").d("share module exist", new Object[] {});
            // Loaded by name like the share api it needs, so a build without share keeps the other modules.
            try {
                BridgeSdk.instance.addBridgeModule(Class.forName("com.bytedance.ugame.module.bridge.base.type.ShareBridgeModule").newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
