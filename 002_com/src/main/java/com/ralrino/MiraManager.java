/*
 * Process-wide singleton that sets up the plugin framework and holds its listeners and callbacks.
 * init runs once with the Application and a MiraParam. It applies logging, plugin-process
 * patterns, dex2oat scheduling, resource and class-loader hooks, PluginManager start-up and
 * provider pruning, each step gated by the config and by whether this is the main or a plugin
 * process. startHook must come after init, because it reads config, and outside
 * Application.attachBaseContext. It installs the remaining hooks by reflection, and unhook removes
 * them. Other components read the listener lists through the getters.
 */
package com.ralrino;

import android.app.Application;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Build;

import com.bytedance.mira.MiraInstrumentationCallback;
import com.bytedance.mira.hook.delegate.MiraClassLoader;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiraManager {
    private static final String TAG = "MiraManager";
    /**
     * These four lists start as the shared immutable empty list and are replaced by a
     * CopyOnWriteArrayList on the first add, so until then the getters return an empty list that
     * cannot be modified.
     */
    private List<ActivityEventListener> activityEventListeners = Collections.emptyList();
    private List<ServiceEventListener> serviceEventListeners = Collections.emptyList();
    private List<PluginEventListener> pluginEventListeners = Collections.emptyList();
    private List<PluginLoadListener> pluginLoadListeners = Collections.emptyList();
    /**
     * These three lists are created eagerly and never replaced, so a reference returned by a
     * getter always sees later additions.
     */
    private final List<PluginInstallListener> installListeners = new CopyOnWriteArrayList<>();
    private final List<PluginListener> pluginListeners = new CopyOnWriteArrayList<>();
    private final List<PluginCopyListener> stateListeners = new CopyOnWriteArrayList<>();
    /**
     * These flags guard init and startHook against running twice; setInited and setHooked can
     * override them from outside.
     */
    private boolean inited;
    private boolean hooked;
    private MiraParam config;
    private Context context;
    private LegacyCallback legacyCallback;
    private MiraInstrumentationCallback instrumentationCallback;
    private InstallListener installListener;

    private boolean injected;

    /**
     * volatile so the double-checked read in getInstance never sees a partly built instance.
     */
    private static volatile MiraManager sInstance;

    /**
     * The first null check skips locking once the instance exists; the second, under the class
     * lock, keeps two racing threads from each creating one.
     */
    public static MiraManager getInstance() {
        if (null == sInstance) {
            synchronized (MiraManager.class) {
                if (null == sInstance) {
                    sInstance = new MiraManager();
                }
            }
        }
        return sInstance;
    }

    private List<String> providerAuthorities = Arrays.asList("am.PAMP", "pm.PPMP", "stub.p0.STUB_AUTHORITY");

    private MiraManager() {
    }

    /**
     * 初始化mira
     */
    public synchronized void init(Application context, MiraParam miraParam) {
        // A repeated call keeps the first configuration even if a different miraParam is passed.
        if (inited) {
            MiraLogger.w("mira/init", "MiraManager mira has been inited!");
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context must be not null !!!");
        }
        if (miraParam == null) {
            // Builder defaults: enabled, class-loader hook and shared resources on, custom hook
            // and provider pruning off.
            miraParam = new MiraParam.Builder().build();
            MiraLogger.i("mira/init", "MiraManager init, use default MiraParam");
        }

        // The context must be stored first, because every process check below reads this.context.
        this.context = context;
        HostContext.setAppContext(context);
        this.config = miraParam;
        MiraLogger.setDebug(this.config.getDebug());
        MiraLogger.i("mira/init", "MiraManager init, context = " + context + ", miraParam = " + miraParam);

        // Times the remaining init steps; it is ended just before inited is set.
        TimeRecorder recorder = TimeRecorder.begin("mira/init", "MiraManager");

        //插件进程加入到支持的插件进程列表
        if (this.config.getSupportPluginProcNames().size() > 0) {
            MiraLogger.i("mira/init", "MiraManager addPluginProcNames");
            ProcessUtils3.addPluginProcessPatterns(miraParam.getSupportPluginProcNames());
        }

        //优化 Dex2Oat
        if (this.config.getFastDex2Oat() &&
                ProcessUtils3.isMainProcess(this.context) &&
                Dex2OatCompat.isSupported(Build.VERSION.SDK_INT)) {
            MiraLogger.i("mira/init", "MiraManager initFastDex2Oat");
            Application application = context;
            application.registerActivityLifecycleCallbacks(FastDexActivityCallback.getInstance());
            DexOptScheduler scheduler = DexOptScheduler.getInstance();
            scheduler.start(6);
        }

        // With the framework disabled, only the logging and dex2oat steps above take effect, yet
        // inited still becomes true.
        if (this.config.getEnabled()) {

            // Processes that are neither the main nor a registered plugin process get no hooks and
            // no PluginManager.
            if ((ProcessUtils3.isMainProcess(this.context) || ProcessUtils3.isPluginProcess(this.context))) {
                MiraLogger.i("mira/init", "MiraManager init process : " + ProcessUtils3.getProcessName(this.context));
                ActivityThreadHelper.getActivityThread();
                if (AndroidPlatform.isAndroidP()) {
                    PluginInstaller.init();
                    disableApiWarningForAndroidP();
                }
                if (this.config.getShareRes()) {
                    ConfigManager.installHook((Application) this.context);
                }

                if (this.config.getClassLoaderHook()) {
                    MiraClassLoader.installHook();
                }

                // PluginManager starts only after the resource and class-loader hooks are in
                // place.
                PluginManager.getInstance().init();

            } else {
                MiraLogger.i("mira/init", "MiraManager can not init process : " + ProcessUtils3.getProcessName(this.context));
            }

            // Provider pruning is not limited to main and plugin processes; it runs in any process
            // while enabled.
            if (this.config.getRegisterProviderInHost()) {
                protectProviders();
            }
        }
        recorder.end("init");
        // Set only at the end, so an exception thrown by an earlier step leaves it false and lets
        // init be called again.
        inited = true;
    }

    /**
     * Sets mHiddenApiWarningShown on the ActivityThread by reflection; a failure is only logged
     * and init goes on.
     */
    private void disableApiWarningForAndroidP() {
        try {
            Object activityThread = ActivityThreadHelper.getActivityThread();
            ReflectUtils.writeField(activityThread, "mHiddenApiWarningShown", true);
            MiraLogger.w("mira/init", "MiraManager disableApiWarningShownForAndroidP, true");
        } catch (Exception e) {
            MiraLogger.e("mira/init", "disableApiWarningShownForAndroidP failed", e);
        }
    }

    /**
     * Removes from the list returned by ActivityThreadHelper.getProviders each ProviderInfo whose
     * class ClassHelper cannot find, leaving only providers with existing classes. The iterator's
     * remove avoids a ConcurrentModificationException, and any failure is only logged.
     */
    private void protectProviders() {
        try {
            List<ProviderInfo> providers = ActivityThreadHelper.getProviders();
            if (providers != null && providers.size() > 0) {
                Iterator<ProviderInfo> it = providers.iterator();
                while (it.hasNext()) {
                    ProviderInfo provider = it.next();
                    String name = provider.name;
                    if (ClassHelper.exists(name)) {
                        // 宿主ContentProvider存在
                    } else {
                        MiraLogger.w("mira/init", "MiraManager ContentProvider not exist: " + provider.name);
                        it.remove();
                    }
                }
                MiraLogger.i("mira/init", "MiraManager protectProviders, size = " + providers.size());
            }
        } catch (Exception e) {
            MiraLogger.e("mira/init", "MiraManager protectProviders failed.", e);
        }
    }

    /**
     * 开启hook，不能在Application.attachBaseContext中调用
     */
    public synchronized void startHook() {
        // When disabled this returns without setting hooked, so a later call re-checks; config is
        // null before init.
        if (hooked || !config.getEnabled()) {
            return;
        }

        // Throws a RuntimeException when reached from Application.attachBaseContext, before any
        // hook is touched.
        checkNotCalledInAttachBaseContext();
        // With customHook set, or outside main and plugin processes, no hooks are installed, yet
        // hooked still becomes true.
        if (!config.getCustomHook()
                && (ProcessUtils3.isMainProcess(context) || ProcessUtils3.isPluginProcess(context))) {
            MiraLogger.i("mira/init", "MiraManager start hook in process : " + ProcessUtils3.getProcessName(context));
            TimeRecorder recorder = TimeRecorder.begin("mira/init", "MiraManager");
            callHooks("install");
            recorder.end("hook");
        }
        hooked = true;
    }

    /**
     * Runs MiraHooks.install, uninstall or installInstrumentation: the instrumentation, activity manager,
     * service and main handler hooks. A build without them logs it, and plugins then run without their components being routed.
     */
    static void callHooks(String method) {
        try {
            // getMethod finds only a public method with no parameters, and a null target works
            // because the method is static. An exception thrown inside the hook arrives wrapped in
            // InvocationTargetException and goes to the second catch.
            Class.forName("com.ralrino.MiraHooks").getMethod(method).invoke(null);
        } catch (ClassNotFoundException e) {
            MiraLogger.w("mira/init", "MiraManager the framework hooks are not in this build, " + method + " skipped");
        } catch (Exception e) {
            MiraLogger.e("mira/init", "MiraManager hooks " + method + " failed", e);
        }
    }

    /**
     * 检查是不是在Application.attachBaseContext中调用
     */
    private void checkNotCalledInAttachBaseContext() {
        MiraLogger.d("mira/init", "MiraManager checkCallByAppAttach");
        // Scans every frame on the current thread's stack. A frame whose class is an Application
        // subclass and whose method is named attachBaseContext aborts the call.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace != null) {
            for (StackTraceElement ste : stackTrace) {
                try {
                    Class<?> clazz = Class.forName(ste.getClassName());
                    if (clazz != null &&
                            Application.class.isAssignableFrom(clazz) &&
                            "attachBaseContext".equals(ste.getMethodName())) {
                        throw new RuntimeException("You are not allowed to call in Application.attachBaseContext(Context)");
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overrides the guard on init, so setting false lets init run again.
     */
    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public void setHooked(boolean hooked) {
        this.hooked = hooked;
    }

    public MiraParam getConfig() {
        return config;
    }

    /**
     * Holds one listener, unlike the add methods below; a new one replaces the old.
     */
    public void setInstallListener(InstallListener installListener) {
        this.installListener = installListener;
    }

    public InstallListener getInstallListener() {
        return installListener;
    }

    /** Told when a plugin apk install ends (PluginInstallRunnable). */
    public void addInstallListener(PluginInstallListener listener) {
        installListeners.add(listener);
    }

    public List<PluginInstallListener> getInstallListeners() {
        return installListeners;
    }

    /** Told when a plugin becomes active (PluginLoader). */
    public void addPluginListener(PluginListener listener) {
        pluginListeners.add(listener);
    }

    public List<PluginListener> getPluginListeners() {
        return pluginListeners;
    }

    /** Told whether a bundled plugin apk was copied out of the assets (PluginManager). */
    public void addStateListener(PluginCopyListener listener) {
        stateListeners.add(listener);
    }

    public List<PluginCopyListener> getStateListeners() {
        return stateListeners;
    }

    /**
     * Registration is lazy: an empty list means none were added yet, so the copy-on-write list is
     * created here.
     */
    public void addPluginLoadListener(PluginLoadListener listener) {
        if (pluginLoadListeners.isEmpty()) {
            pluginLoadListeners = new CopyOnWriteArrayList<>();
        }
        pluginLoadListeners.add(listener);
    }

    public void removePluginLoadListener(PluginLoadListener listener) {
        // On the initial empty list, contains is false, so remove is never called on the immutable
        // list.
        if (pluginLoadListeners != null && pluginLoadListeners.contains(listener)) {
            pluginLoadListeners.remove(listener);
        }
    }

    public void addPluginEventListener(PluginEventListener listener) {
        if (pluginEventListeners.isEmpty()) {
            pluginEventListeners = new CopyOnWriteArrayList<>();
        }
        pluginEventListeners.add(listener);
    }

    public void removePluginEventListener(PluginEventListener listener) {
        if (pluginEventListeners != null && pluginEventListeners.contains(listener)) {
            pluginEventListeners.remove(listener);
        }
    }

    public List<PluginEventListener> getPluginEventListeners() {
        return pluginEventListeners;
    }

    public List<PluginLoadListener> getPluginLoadListeners() {
        return pluginLoadListeners;
    }

    @Deprecated
    public void setLegacyCallback(LegacyCallback callback) {
        legacyCallback = callback;
    }

    @Deprecated
    public LegacyCallback getLegacyCallback() {
        return legacyCallback;
    }

    public void setInstrumentationCallback(MiraInstrumentationCallback callback) {
        this.instrumentationCallback = callback;
    }

    public MiraInstrumentationCallback getInstrumentationCallback() {
        return instrumentationCallback;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        if (activityEventListeners.isEmpty()) {
            activityEventListeners = new CopyOnWriteArrayList<>();
        }
        activityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        if (activityEventListeners != null && activityEventListeners.contains(listener)) {
            activityEventListeners.remove(listener);
        }
    }

    public List<ActivityEventListener> getActivityEventListeners() {
        return activityEventListeners;
    }

    public void addServiceEventListener(ServiceEventListener listener) {
        if (serviceEventListeners.isEmpty()) {
            serviceEventListeners = new CopyOnWriteArrayList<>();
        }
        serviceEventListeners.add(listener);
    }

    public void removeServiceEventListener(ServiceEventListener listener) {
        if (serviceEventListeners != null && serviceEventListeners.contains(listener)) {
            serviceEventListeners.remove(listener);
        }
    }

    public List<ServiceEventListener> getServiceEventListeners() {
        return serviceEventListeners;
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public void setInjected(boolean injected) {
        this.injected = injected;
    }

    public boolean getInjected() {
        return injected;
    }

    /**
     * 卸载hook
     *
     * @param context application context
     */
    public synchronized void unhook(Application context) {
        // A null config means init never ran, so there is nothing to undo.
        if (config == null) {
            MiraLogger.e("mira/unhook", "MiraManager" + "not in mira evn, do nothing");
            return;
        }
        // With customHook set, none of these hooks was installed by startHook, so none is removed.
        if (config.getCustomHook()) {
            return;
        }
        if (!ProcessUtils3.isMainProcess(context.getApplicationContext())
                && !ProcessUtils3.isPluginProcess(context.getApplicationContext())) {
            return;
        }
        // Hooks are removed in this order: resource config first, then the class loader, then
        // MiraHooks.uninstall. The hooked flag is not changed.
        ConfigManager.unHook(context);
        MiraClassLoader.unHook();
        callHooks("uninstall");
    }
}
