/*
 * Provides a single manager that registers a callback with InfoCollector.collect for the NATIVE
 * scene, but only once InfoCollector reports it is initialized and enabled. The callback answers
 * only that scene. It returns a one-entry map under the key ByteVmDump whose value comes from
 * EventReporter2.getInfo, or null when that value is null.
 */
package com.ralrino;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Native内存转储管理器。
 * 在信息收集服务就绪时注册回调，提供转储信息。
 */
public class NativeDumpManager {

    /**
     * 枚举单例持有者（线程安全）。
     */
    public enum DumpManagerHolder {
        /**
         * The enum constant is created once when the enum class initializes, which yields a single
         * manager without explicit locking.
         */
        INSTANCE;
        private final NativeDumpManager manager;

        DumpManagerHolder() {
            this.manager = new NativeDumpManager();
        }

        private NativeDumpManager getManager() {
            return manager;
        }
    }

    /**
     * 私有构造函数，防止外部实例化。
     */
    private NativeDumpManager() {}

    /**
     * 获取单例实例。
     * @return NativeDumpManager实例
     */
    public static NativeDumpManager getInstance() {
        return DumpManagerHolder.INSTANCE.getManager();
    }

    /**
     * 检查Dump服务是否就绪。
     * @return 如果就绪返回true，否则返回false
     */
    private boolean isDumpReady() {
        // 检查Dump服务是否初始化完成
        if (!InfoCollector.isInit()) {
            return false;
        }
        // 检查Dump服务是否可用
        return InfoCollector.isEnabled();
    }

    /**
     * 发起Native内存转储。
     * 调用InfoCollector.collect()方法，以NATIVE场景注册信息回调。
     */
    public void startDump() {
        if (isDumpReady()) {
            // Exceptions thrown by collect are caught and ignored, so a failed registration is not
            // reported to the caller.
            try {
                // NativeDumpCallback 在NATIVE场景下提供转储信息
                InfoCollector.collect(new NativeDumpCallback(), InfoScene.NATIVE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Dump信息收集回调实现。
     * 在NATIVE场景下返回包含转储信息的Map。
     */
    public class NativeDumpCallback implements InfoProvider {

        @Nullable
        @Override
        public Map<? extends String, ? extends String> provideInfo(InfoScene infoScene) {
            if (infoScene != InfoScene.NATIVE) {
                // 仅处理NATIVE类型的请求
                return null;
            }
            // 构造上报数据Map
            Map<String, String> map = new HashMap<>();
            String info = EventReporter2.getInfo();
            // A null info gives null rather than an empty map, so no entry is provided for this
            // scene.
            if (info == null) {
                return null;
            } else {
                map.put("ByteVmDump", info);
            }
            return map;
        }
    }
}
