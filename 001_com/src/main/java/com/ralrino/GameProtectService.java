/*
 * Concrete ProtectionBase that hands the user configuration to NativeBridge. When its check step
 * runs, it starts a native dump on the main thread only if the InfoCollector class can be loaded.
 */
package com.ralrino;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.gameprotect.NativeBridge;
import com.bytedance.gameprotect.UserConfig;

/**
 * 游戏保护服务主类。
 * 负责应用配置，并在信息收集服务可用时执行Native内存转储。
 */
public class GameProtectService extends ProtectionBase {

    /**
     * 构造函数。
     * @param context 应用Context
     * @param config  用户配置
     */
    public GameProtectService(@NonNull Context context, @NonNull UserConfig config) {
        super(context, config);
    }

    /**
     * 应用配置到具体模块。
     * 将用户配置传递给NativeBridge。
     * @param config 用户配置
     */
    @Override
    public void applyConfig(UserConfig config) {
        // The sixth argument to configure is always false here, while the other five come straight
        // from the config fields.
        NativeBridge.configure(config.appId, config.productFlavor, config.region, config.isSandbox, config.usePacketChannel, false);
    }

    /**
     * 执行具体的检测任务。
     * 信息收集服务可用时执行Native内存转储。
     */
    @Override
    public void runChecks() {
        if (isIrAvailable()) {
            runNativeDump();
        }
    }

    /**
     * 在主线程发起Native内存转储。
     */
    private void runNativeDump() {
        AppInitializer.runOnMainThread(() -> NativeDumpManager.getInstance().startDump());
    }

    /**
     * 检查信息收集服务是否已集成。
     * 使用反射安全地检测InfoCollector类是否存在。
     * @return 如果该模块可用返回true
     */
    static boolean isIrAvailable() {
        try {
            // Class.forName throws if the class cannot be found or initialized. Catching Throwable
            // means an Error such as NoClassDefFoundError also yields false instead of
            // propagating.
            Class.forName(InfoCollector.class.getName());
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }
}
