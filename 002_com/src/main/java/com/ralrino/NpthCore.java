/*
 * Public static entry point of a crash-monitoring library, built around one initialization path
 * that the other calls assume has already run. Each init variant funnels into initWithDelay, which
 * stores the application context in NpthGlobals, installs the Java crash handlers, loads native
 * monitoring and marks the class initialized. It then posts initAsync to WorkerThread for the
 * slower setup. Most methods first ask the Robust PatchProxy whether a hot patch takes over the
 * call and return at once when it does. The enable* methods are no-ops until initialization has
 * set the shared static flags, and the remaining methods forward callbacks, tags, providers and
 * reports to NpthGlobals' store and other helpers.
 */
package com.ralrino;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.crash.nativecrash.NativeImpl;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.Map;

public final class NpthCore {
    /**
     * Redirect slot read by every PatchProxy.proxy call in this class. When a patch is installed
     * here and reports isSupported, the original body is skipped and any return value comes from
     * result.result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only inside the synchronized initWithDelay, after the handlers and native load are done;
     * every enable* method checks it first.
     */
    private static boolean initialized;
    private static boolean javaCrashEnabled = false;
    private static boolean anrEnabled = false;
    private static boolean nativeEnabled = false;

    /**
     * Recorded whenever NativeImpl.ag returns false, so that initAsync reports the load failure on
     * the worker thread instead of the caller's thread.
     */
    private static boolean nativeLoadFailed = false;

    public static boolean isJavaCrashEnabled() {
        return javaCrashEnabled;
    }

    public static boolean isAnrEnabled() {
        return anrEnabled;
    }

    public static boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void enableJavaCrash() {
        // Hot-patch hook: arguments are boxed into an Object array with a per-method string key,
        // and a supported result replaces the rest of the method.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "6d5dc011ae852c13083776b6c1588442").isSupported) {
            return;
        }

        // Installs both the extra and the Java handler, but only when init has run and no init
        // variant already set javaCrashEnabled. After init2, which installs only the Java handler,
        // this call therefore does not add the extra handler.
        if (initialized && !javaCrashEnabled) {
            Context ctx = NpthGlobals.getApplicationContext();
            JavaCrashDispatcher handler = JavaCrashDispatcher.getInstance();
            handler.setExtraHandler(new ExtraCrashHandler(ctx));
            handler.setJavaHandler(new JavaCrashHandler(ctx));
            javaCrashEnabled = true;
        }
    }

    public static void enableAnrMonitor() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "feb0ea4bfd480b0113f6418c4b44d357").isSupported) {
            return;
        }

        // Starts the monitor at most once through this path; initAsync also starts it when init
        // was asked for ANR monitoring.
        if (initialized && !anrEnabled) {
            Context ctx = NpthGlobals.getApplicationContext();
            AnrMonitor.getInstance(ctx).start();
            anrEnabled = true;
        }
    }

    public static boolean enableNativeCrash() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "953ea27fc4165d1e8eb1239f8eebf631");
        if (result.isSupported) {
            // A patched implementation must return a Boolean here, or the cast fails.
            return (Boolean) result.result;
        }

        // Before init this returns false, because nativeEnabled can only become true inside an
        // initialized state.
        if (initialized && !nativeEnabled) {
            Context ctx = NpthGlobals.getApplicationContext();
            nativeEnabled = NativeImpl.ag(ctx);
            if (!nativeEnabled) {
                nativeLoadFailed = true;
            }
        }
        return nativeEnabled;
    }

    /**
     * 默认配置下，请调用此方法进行初始化。
     *
     * @param context 上下文对象
     * @param params  初始化参数
     */
    public synchronized static void init2(@NonNull Context context, @NonNull InitParams params) {
        if (PatchProxy.proxy(new Object[]{context, params}, null, changeQuickRedirect, true, "7c25f7b3509ff548d084622ec50e40da").isSupported) {
            return;
        }

        // The NpthGlobals flag is separate from the local initialized field, so it is set even
        // when initWithOptions returns early because init already ran.
        NpthGlobals.setInitialized(true);
        // Trace: registerMessage true, registerMessages false, register true, registerANR true, so
        // only the Java handler is installed, native loading is attempted and the worker starts
        // the ANR monitor.
        initWithOptions(context, params, true, false, true, true);
    }

    public synchronized static void initWithCode(@NonNull Context context, @NonNull InitParams params, int code, String errInfo) {
        if (PatchProxy.proxy(new Object[]{context, params, new Integer(code), errInfo}, null, changeQuickRedirect, true, "af96af80351a204b9d9e403708786c2a").isSupported) {
            return;
        }

        NpthGlobals.setInitialized(true);
        // The code and text are stored before init runs, so they are in NpthGlobals by the time
        // the handlers are created.
        NpthGlobals.setLastError(code, errInfo);
        // Unlike init2, registerMessages is true here, so both the extra and the Java handler are
        // installed.
        initWithOptions(context, params, true, true, true, true);
    }

    /**
     * 仅启用 Java 崩溃监控，不启用 native 与 ANR 监控
     *
     * @param context 上下文对象
     * @param params  初始化参数
     */
    public synchronized static void initWithoutCrash(@NonNull Context context, @NonNull InitParams params) {
        if (PatchProxy.proxy(new Object[]{context, params}, null, changeQuickRedirect, true, "d0430f9ff0252714921bf99947ad0785").isSupported) {
            return;
        }

        // Trace through initWithFlags: (true, false, false) becomes initWithOptions(true, true,
        // false, false), which installs both Java handlers with no native load and no ANR monitor.
        initWithFlags(context, params, true, false, false);
    }

    public synchronized static void initWithFlags(@NonNull Context context, @NonNull InitParams params, boolean registerMessageQueue, boolean register, boolean registerANR) {
        if (PatchProxy.proxy(new Object[]{context, params, new Byte(registerMessageQueue ? (byte) 1 : (byte) 0),
                new Byte(register ? (byte) 1 : (byte) 0), new Byte(registerANR ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect,
                true, "9c6f7e1940ef6437941948e0ad3f9246").isSupported) {
            return;
        }

        // registerMessageQueue fills both handler flags, so this path installs either both Java
        // handlers or neither.
        initWithOptions(context, params, registerMessageQueue, registerMessageQueue, register, registerANR);
    }

    public static void setUserId(String userId) {
        if (PatchProxy.proxy(new Object[]{userId}, null, changeQuickRedirect, true, "f0e6feb9949dd68b2f748b5f02ada2da").isSupported) {
            return;
        }

        ParamManager.setUserId(userId);
    }

    public static void enableDebugLog() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "0773c5c0c7febd737d3a2b92dbbf322f").isSupported) {
            return;
        }

        NpthGlobals.setProcessType(1);
    }

    public synchronized static void initWithOptions(@NonNull Context context, @NonNull InitParams params, boolean registerMessage, boolean registerMessages, boolean register,
            boolean registerANR) {
        if (PatchProxy.proxy(new Object[]{context, params, new Byte(registerMessage ? (byte) 1 : (byte) 0),
                new Byte(registerMessages ? (byte) 1 : (byte) 0), new Byte(register ? (byte) 1 : (byte) 0),
                new Byte(registerANR ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true,
                "b1a09d55fdfdcf7bb8a0a7f0eb332c33").isSupported) {
            return;
        }

        // A delay of 0 is passed; the async stage is posted to the worker with zero delay in
        // either case.
        initWithDelay(context, params, registerMessage, registerMessages, register, registerANR, 0L);
    }

    public synchronized static void initWithDelay(@NonNull Context context, @NonNull InitParams params, boolean registerMessage, boolean registerMessages, boolean register,
            boolean registerANR, long delayMills) {
        if (PatchProxy.proxy(new Object[]{context, params, new Byte(registerMessage ? (byte) 1 : (byte) 0),
                new Byte(registerMessages ? (byte) 1 : (byte) 0), new Byte(register ? (byte) 1 : (byte) 0),
                new Byte(registerANR ? (byte) 1 : (byte) 0), new Long(delayMills)}, null, changeQuickRedirect, true,
                "6ffc8462ae310635bd40d8703c5bcd7c").isSupported) {
            return;
        }

        // Taken before the initialized check, so the elapsed-time log below covers the full
        // synchronized init work.
        final long startTick = SystemClock.uptimeMillis();

        // A repeated init returns here before the argument checks, so a later call with a null
        // context or params is ignored silently rather than throwing.
        if (initialized) {
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context must be not null.");
        }
        if (params == null) {
            throw new IllegalArgumentException("params must be not null.");
        }

        // Anything other than an Application, such as an Activity, is swapped for its application
        // context, so NpthGlobals and the handlers hold an object that outlives screens.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // Must precede the handler construction and native load, which run after it and read
        // shared state through NpthGlobals.
        NpthGlobals.init(context, params);
        // Either flag alone marks Java crash monitoring as enabled, even if only one of the two
        // handlers was installed.
        if (registerMessage || registerMessages) {
            JavaCrashDispatcher handler = JavaCrashDispatcher.getInstance();
            if (registerMessages) {
                handler.setExtraHandler(new ExtraCrashHandler(context));
            }
            if (registerMessage) {
                handler.setJavaHandler(new JavaCrashHandler(context));
            }
            javaCrashEnabled = true;
        }
        // A false result is kept in nativeLoadFailed rather than thrown; the report happens later
        // in initAsync.
        if (register) {
            nativeEnabled = NativeImpl.ag(context);
            if (!nativeEnabled) {
                nativeLoadFailed = true;
            }
        }
        // Set before the async stage is scheduled, so the enable* methods work from this point on
        // even though initAsync may still be pending.
        initialized = true;

        // When init runs on the main thread, the main-thread native step runs right away and the
        // flag stops the worker from posting it a second time.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mainLooperReady = true;
            NativeImpl.fK();
        }

        scheduleInit(registerANR);

        // Logs the uptime milliseconds spent in this synchronous part only; the work done by
        // initAsync is not included.
        ErrorLogger.info("Npth.init takes " + (SystemClock.uptimeMillis() - startTick) + " ms.");
    }

    /**
     * Moves the remaining setup off the caller's thread so that init returns quickly.
     */
    private static void scheduleInit(final boolean enableAnr) {
        if (PatchProxy.proxy(new Object[]{new Byte(enableAnr ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true,
                "070e96ae960965a544b1bea2657b5f99").isSupported) {
            return;
        }

        WorkerThread.getWorker().postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c8eab6a40137c7478521fa426afd10ff").isSupported) {
                    return;
                }

                // Reached only when init ran off the main thread: NativeImpl.fK is then posted to
                // the main looper, so in either case it is called on the main thread.
                if (!mainLooperReady) {
                    final Handler uiHandler = new Handler(Looper.getMainLooper());
                    uiHandler.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a26b1088e7771d2d1d22be6996bd5dfc").isSupported) {
                                return;
                            }

                            // Volatile write, so the worker thread and any later check see the
                            // main-thread step as done.
                            mainLooperReady = true;
                            NativeImpl.fK();
                        }
                    });
                }
                // Runs on the worker thread right after the post and does not wait for the
                // main-thread Runnable to execute.
                initAsync(enableAnr);
            }
        }, 0L);
    }

    /**
     * Volatile because it is written on the main thread and read on the worker thread.
     */
    private volatile static boolean mainLooperReady = false;

    public static boolean isRunning() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "d6f7daacc1fb13b0e945afc8fb34f795");
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return MonitorState.isRunning();
    }

    /**
     * Worker-thread half of init. It relies on NpthGlobals having been initialized, because it
     * reads the application context from there.
     */
    private static void initAsync(boolean enableAnr) {
        if (PatchProxy.proxy(new Object[]{new Byte(enableAnr ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true,
                "5614cc67a4c39bb9eeb28658e133252c").isSupported) {
            return;
        }

        Context context = NpthGlobals.getApplicationContext();
        InitPreparer.prepare();
        TraceUtils.beginSection("Npth.initAsync-createCallbackThread");
        int status = NativeImpl.fE();
        TraceUtils.endSection();
        NativeImpl.fF();

        // A native load failure takes priority over a negative status, so at most one of the two
        // messages is reported.
        if (nativeLoadFailed) {
            Ensure.getDelegate().ensureNotReachHere("NativeLibraryLoad faild");
        } else if (status < 0) {
            Ensure.getDelegate().ensureNotReachHere("createCallbackThread faild");
        }

        // Each TraceUtils section is closed right after its call, so each step shows as its own
        // span in traces.
        TraceUtils.beginSection("Npth.initAsync-NpthDataManager");
        LogDatabaseManager.getInstance().init(context);
        TraceUtils.endSection();

        TraceUtils.beginSection("Npth.initAsync-LaunchScanner");
        LaunchScanner.scan(context);
        // the events of reports, those the scan added with them, go out in batches
        EventBuffer.runUploadTask();
        TraceUtils.endSection();

        // Starts the ANR monitor only when init asked for it, and sets anrEnabled to true only
        // after start returns.
        if (enableAnr) {
            TraceUtils.beginSection("Npth.initAsync-CrashANRHandler");
            AnrMonitor.getInstance(context).start();
            TraceUtils.endSection();
            // enableAnr is always true inside this branch, so this simply marks the monitor as
            // running.
            anrEnabled = enableAnr;
        }

        TraceUtils.beginSection("Npth.initAsync-OriginExceptionMonitor");
        OriginExceptionMonitor.start(60000);
        TraceUtils.endSection();

        NativeImpl.fH();
    }

    /**
     * @param logtag 自定义log tag
     */
    public static void addLogTag(String logtag) {
        if (PatchProxy.proxy(new Object[]{logtag}, null, changeQuickRedirect, true, "0b165a3faeb7ceea44d91bb678345009").isSupported) {
            return;
        }

        // Null or empty tags are dropped without reporting anything.
        if (!TextUtils.isEmpty(logtag)) {
            CustomEventReporter.reportEvent(logtag);
        }
    }

    public static void reportEvent(String logType, @Nullable Map<? extends String, ? extends String> category, @Nullable Map<String, String> metric, @Nullable ResultCallback callback) {
        if (PatchProxy.proxy(new Object[]{logType, category, metric, callback}, null, changeQuickRedirect, true,
                "f0184f27c75e474ecf2fc1985dc8b299").isSupported) {
            return;
        }

        // Only logType is checked; category, metric and callback may be null and are passed
        // through unchanged.
        if (!TextUtils.isEmpty(logType)) {
            CustomEventReporter.report(logType, category, metric, callback);
        }
    }

    public static void reportLog(String type, String content, String category) {
        if (PatchProxy.proxy(new Object[]{type, content, category}, null, changeQuickRedirect, true,
                "73a8df87d11a94f460bcb9eb00cb3315").isSupported) {
            return;
        }

        // No emptiness check here, unlike reportEvent; all three arguments go through as given.
        CustomEventReporter.report(type, content, category);
    }

    public static boolean isCrashDetected() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "9642d40b3db6f287da9ee77a267394eb");
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Short-circuit OR: once the Java dispatcher reports a crash, neither NativeImpl.fG nor
        // OriginExceptionMonitor is consulted.
        return  (JavaCrashDispatcher.hasCrash() || NativeImpl.fG() || OriginExceptionMonitor.hasCrash());
    }

    @Deprecated
    public static void reportException(@NonNull Throwable e) {
        // Has no patch hook; when the settings disable error reporting, the throwable is dropped.
        if (!NpthGlobals.getSettings().isReportErrorEnabled()) {
            return;
        }
        JavaCrashDispatcher.reportThrowable(e);
    }

    @Deprecated
    public static void reportMessage(String message) {
        if (!NpthGlobals.getSettings().isReportErrorEnabled()) {
            return;
        }
        JavaCrashDispatcher.reportMessage(message);
    }

    public static Context getApplicationContext() {
        return NpthGlobals.getApplicationContext();
    }

    public static NpthConfig getConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "02b500d1fb0011cf103cf24e300658d4");
        if (result.isSupported) {
            return (NpthConfig) result.result;
        }

        return NpthGlobals.getSettings();
    }

    public static void registerCrashCallback(ThrowableCallback provider, CrashType flag) {
        if (PatchProxy.proxy(new Object[]{provider, flag}, null, changeQuickRedirect, true,
                "c0b6f1b95cc82b809f4d141bb42489f5").isSupported) {
            return;
        }

        NpthGlobals.getStore().registerCrashCallback(provider, flag);
    }

    public static void registerInfoCallback(ExceptionCallback provider) {
        if (PatchProxy.proxy(new Object[]{provider}, null, changeQuickRedirect, true, "b76e7a4cfec9d498618da2a96bc36b26").isSupported) {
            return;
        }

        NpthGlobals.getStore().registerInfoCallback(provider);
    }

    public static void unregisterCrashCallback(ThrowableCallback provider, CrashType flag) {
        if (PatchProxy.proxy(new Object[]{provider, flag}, null, changeQuickRedirect, true,
                "88154de82f437d8991e222daaf345674").isSupported) {
            return;
        }

        NpthGlobals.getStore().unregisterCrashCallback(provider, flag);
    }

    public static void unregisterInfoCallback(ExceptionCallback provider, CrashType flag) {
        if (PatchProxy.proxy(new Object[]{provider, flag}, null, changeQuickRedirect, true,
                "01e62391ce8d9b0b492e469b55f20743").isSupported) {
            return;
        }

        NpthGlobals.getStore().unregisterInfoCallback(provider);
    }

    public static void setCrashFilter(CrashFilter provider) {
        if (PatchProxy.proxy(new Object[]{provider}, null, changeQuickRedirect, true, "2f1bec6ebac9e1acab6339a9753a601b").isSupported) {
            return;
        }

        NpthGlobals.getStore().setCrashFilter(provider);
    }

    @Deprecated
    public static void addDataProviderCompat(CrashDataProvider provider, CrashType flag) {
        // Same as addDataProvider but without the patch hook; a null provider is ignored.
        if (null != provider) {
            NpthGlobals.getStore().addDataProvider(provider, flag);
        }
    }

    public static void addDataProvider(CrashDataProvider provider, CrashType flag) {
        if (PatchProxy.proxy(new Object[]{provider, flag}, null, changeQuickRedirect, true,
                "166a31b15cd7d51ed014e2b0cf8f526a").isSupported) {
            return;
        }

        if (null != provider) {
            NpthGlobals.getStore().addDataProvider(provider, flag);
        }
    }

    public static void removeDataProvider(CrashDataProvider provider, CrashType flag) {
        if (PatchProxy.proxy(new Object[]{provider, flag}, null, changeQuickRedirect, true,
                "4cd68ec716a017a412308eda46771b30").isSupported) {
            return;
        }

        if (null != provider) {
            NpthGlobals.getStore().removeDataProvider(provider, flag);
        }
    }

    public static void addTypedDataProvider(CrashDataProvider provider, CrashType flag) {
        if (PatchProxy.proxy(new Object[]{provider, flag}, null, changeQuickRedirect, true,
                "0c94b537896360e4165e728fe5c009e7").isSupported) {
            return;
        }

        if (null != provider) {
            NpthGlobals.getStore().addTypedDataProvider(flag, provider);
        }
    }

    public static void removeTypedDataProvider(CrashDataProvider provider, CrashType flag) {
        if (PatchProxy.proxy(new Object[]{provider, flag}, null, changeQuickRedirect, true,
                "68ad22cf1542e67f96e4eee20363eeda").isSupported) {
            return;
        }

        if (null != provider) {
            NpthGlobals.getStore().removeTypedDataProvider(flag, provider);
        }
    }

    public static void setChannel(String channel) {
        if (PatchProxy.proxy(new Object[]{channel}, null, changeQuickRedirect, true, "7235e1854f39260444567b1cc8e7fddc").isSupported) {
            return;
        }

        if (null != channel) {
            NpthGlobals.setProcessName(channel);
        }
    }

    public static void addTags(Map<? extends String, ? extends String> tags) {
        if (PatchProxy.proxy(new Object[]{tags}, null, changeQuickRedirect, true, "d462bf9785607ab77480670e1dd9b762").isSupported) {
            return;
        }

        // A null or empty map returns early so the store never sees it.
        if (null == tags || tags.isEmpty()) {
            return;
        }
        NpthGlobals.getStore().addTags(tags);
    }

    public static void setUploader(Uploader uploader) {
        if (PatchProxy.proxy(new Object[]{uploader}, null, changeQuickRedirect, true, "1d7a2159ef7221d9dc09c5e622b8d7a5").isSupported) {
            return;
        }

        CrashUploader.setUploader(uploader);
    }

    public static void uploadFile(String path, FileUploadCallback callback, UploadRecord uploadRecord) {
        if (PatchProxy.proxy(new Object[]{path, callback, uploadRecord}, null, changeQuickRedirect, true,
                "b1e650933eea140ce57d2831be416b2c").isSupported) {
            return;
        }

        // An empty path or a missing file returns without calling the callback, so callers get no
        // result in that case.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            TempFileCleaner.getInstance().uploadFile(path, callback, uploadRecord);
        }
    }

    public static void setLogLevel(int logLevel, String tag) {
        if (PatchProxy.proxy(new Object[]{new Integer(logLevel), tag}, null, changeQuickRedirect, true,
                "f3f4671914287b7f424dcbd2a536b458").isSupported) {
            return;
        }

        NpthGlobals.putExtraInfo(logLevel, tag);
    }

    public static void setNativeFlagK(long filterFlag) {
        if (PatchProxy.proxy(new Object[]{new Long(filterFlag)}, null, changeQuickRedirect, true,
                "b280157c8ff6c9f702a027427f8ae814").isSupported) {
            return;
        }

        NativeImpl.K(filterFlag);
    }

    public static void setNativeFlagL(long blockFlag) {
        if (PatchProxy.proxy(new Object[]{new Long(blockFlag)}, null, changeQuickRedirect, true,
                "8428e5c4095367458c957d07a25937cd").isSupported) {
            return;
        }

        NativeImpl.L(blockFlag);
    }

    public static void setNativeFlagM(long unexpFlag) {
        if (PatchProxy.proxy(new Object[]{new Long(unexpFlag)}, null, changeQuickRedirect, true,
                "350018981fda5534331490b0df2f3c81").isSupported) {
            return;
        }

        NativeImpl.M(unexpFlag);
    }

    public static void setNativeFlagN(long unexpFlag) {
    }
}
