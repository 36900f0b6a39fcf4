package com.ralrino;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.gameprotect.AppLifecycleListener;
import com.bytedance.gameprotect.NativeBridge;
import com.bytedance.gameprotect.UserConfig;

/**
 * 游戏保护服务抽象基类。
 * 提供保护模块的通用初始化流程和框架。
 * <p>
 * 初始化顺序：
 * 1. 保存上下文和配置，调用 applyConfig()
 * 2. initModules() - 初始化各模块
 * 3. initLifecycle() - 注册生命周期监听
 * 4. initAppMonitor() - 启动网络监控
 * 5. runChecks() - 执行具体检测（子类实现）
 */
public abstract class ProtectionBase extends Thread {

    /** 应用上下文 */
    private final Context appContext;

    /** 用户配置 */
    private final UserConfig config;

    /**
     * 构造函数。
     * @param context 应用Context
     * @param config  用户配置
     */
    public ProtectionBase(@NonNull Context context, @NonNull UserConfig config) {
        appContext = context.getApplicationContext();
        this.config = config;
        // applyConfig and initModules run inside the base constructor, before subclass fields are
        // initialized, so overrides must not rely on subclass instance state.
        applyConfig(this.config);
        // Runs after applyConfig, so the native side is configured before AppInitializer.init
        // reports items through it.
        initModules(appContext);
    }

    /**
     * 应用配置到具体模块。
     * @param config 用户配置
     */
    public abstract void applyConfig(@NonNull UserConfig config);

    /**
     * 执行具体的检测任务。
     * 由子类实现具体的检测逻辑。
     */
    public abstract void runChecks();

    /**
     * 初始化应用生命周期监听。
     */
    static void initLifecycle() {
        AppLifecycleListener.registerObserver();
    }

    /**
     * 初始化应用监控和上报。
     * 在主线程中启动网络监控。
     */
    static void initAppMonitor() {
        AppInitializer.runOnMainThread(() -> NetworkMonitorManager.getInstance().start(AppInitializer.getAppContext()));
    }

    /**
     * 初始化各模块。
     * @param context 应用Context
     */
    public void initModules(Context context) {
        PermissionChecker2.setAppContext(context);
        AppInitializer.init(context);
        LauncherAppScanner.setAppContext(context);
        SignatureUtils.setAppContext(context);
    }

    /**
     * 线程运行入口。
     * 实现初始化流程，调用子类的 runChecks() 执行检测。
     */
    @Override
    public void run() {
        // These steps run on this thread only after start(); lifecycle and monitoring are set up
        // before the checks.
        initLifecycle();
        initAppMonitor();
        runChecks();
        // Reached only if runChecks returns normally; an exception thrown there skips the reset.
        NativeBridge.reset();
    }
}
