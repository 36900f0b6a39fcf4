/*
 * Holds process-wide crash-reporting state in static fields: the application context, start time,
 * configuration, settings, store, session, process identity and extra info. init records the start
 * time and context, builds the configuration from the dynamic parameters and draws a fresh session
 * id. Getters such as getChannel and isLocalTest read that configuration, so they need init to
 * have run first. Methods that do more than read or write a field first offer their arguments to
 * PatchProxy and return its result when it reports the call as supported. The session id and the
 * extra-info map are created lazily under a lock on first access.
 */
package com.ralrino;

import android.annotation.SuppressLint;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Contain all global parameters of crash report.
 * All method of this class depend on init completed.
 */
public final class CrashGlobal {
    /**
     * Redirect consulted by each PatchProxy.proxy call in this class; a proxied method runs its
     * own body unless the proxy reports the call as supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static Context appContext;
    private static long startTime; // start time

    private static volatile String lastError;

    @SuppressLint("StaticFieldLeak")
    private static CrashConfig config;
    /**
     * Settings and store are created when the class loads, so their getters never return null,
     * unlike config, which stays null until init.
     */
    private static CrashSettings settings = new CrashSettings();
    private static CrashStore store = new CrashStore();
    /**
     * Set by init and lazily by getSessionId; volatile so the double-checked read in getSessionId
     * sees a fully published value.
     */
    private static volatile String sessionId = null;
    private static Object sessionLock = new Object();
    /**
     * Created only by the first putExtraInfo call, so getExtraInfo returns null until then.
     */
    private static volatile ConcurrentHashMap<Integer, String> extraInfo;

    private static String processName = "default";
    private static int processType = 0;
    private static boolean initialized = false;
    private static CrashSession session = null;

    private static volatile int launchCount = 0;

    public static CrashConfig getConfig() {
        return config;
    }

    public static CrashStore getStore() {
        return store;
    }

    public static CrashSession getSession() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "e20fefe01c20fbc76f46ad8693fd144a");
        if (result.isSupported) {
            return (CrashSession) result.result;
        }
        // Builds the session from appContext on first use; if this runs before init, the session
        // is built with a null context.
        if (session == null) {
            synchronized (CrashGlobal.class) {
                session = new CrashSession(appContext);
            }
        }
        return session;
    }

    static void init(Context context, DynamicParams dynamicParams) {
        if (PatchProxy.proxy(new Object[]{context, dynamicParams}, null, changeQuickRedirect, true, "853c560eaf7121e95bfdcb241d940a69").isSupported) {
            return;
        }
        startTime = System.currentTimeMillis();
        appContext = context;

        config = new CrashConfig(appContext, dynamicParams);
        // A random 64-bit value as unsigned hex without leading zeros, e.g. 255 becomes ff and -1
        // becomes ffffffffffffffff; each init replaces any id that getSessionId made earlier.
        sessionId = Long.toHexString(new Random().nextLong());

    }

    public static boolean isLocalTest() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "8ea4d5ac28a9486f2686b88e2f862f11");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True only when debug mode is on and the channel contains local_test, e.g. channel
        // local_test_2 in debug mode; getChannel needs the config that init creates.
        return getSettings().isDebugMode() && getChannel().contains("local_test");
    }

    public static String getUUID() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "6b7c200e843e3dd85f040aef4ade369a");
        if (result.isSupported) {
            return (String) result.result;
        }
        // Draws a new random hex string on every call and stores nothing, so each call normally
        // gives a different value.
        return Long.toHexString(new Random().nextLong());
    }

    public static String getSessionId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "c4816c5ee34a9e18c68ac908702ab099");
        if (result.isSupported) {
            return (String) result.result;
        }
        // The double check under sessionLock keeps concurrent first callers from producing
        // different ids when init has not yet set one.
        if (sessionId == null) {
            synchronized (sessionLock) {
                if (sessionId == null) {
                    sessionId = Long.toHexString(new Random().nextLong());
                }
            }
        }
        return sessionId;
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    public static CrashSettings getSettings() {
        return settings;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static String getProcessName() {
        return processName;
    }

    static void setProcessName(String processName) {
        CrashGlobal.processName = processName;
    }

    static void setProcessType(int processType) {
        CrashGlobal.processType = processType;
    }

    public static int getProcessType() {
        return processType;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getChannel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "48971c9f1cb8fe07ca6f511b76589d62");
        if (result.isSupported) {
            return (String) result.result;
        }
        // Reads the channel entry of the configuration's common parameters. A missing entry yields
        // unknown; any other value goes through String.valueOf, so a numeric 5 gives 5.
        Object channel = CrashGlobal.getConfig().getCommonParams().get("channel");
        if (channel == null) {
            return "unknown";
        }
        return String.valueOf(channel);
    }

    static void setInitialized(boolean initialized) {
        CrashGlobal.initialized = initialized;
    }

    static void putExtraInfo(int type, String value) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), value}, null, changeQuickRedirect, true, "8f0a180fcebea02bb8edf96adfbf8713").isSupported) {
            return;
        }
        // The double check under the class lock makes concurrent first writers share one map;
        // later puts replace the value stored for the same type.
        if (extraInfo == null) {
            synchronized (CrashGlobal.class) {
                if (extraInfo == null) {
                    extraInfo = new ConcurrentHashMap<Integer, String>();
                }
            }
        }
        extraInfo.put(type, value);
    }

    public static ConcurrentHashMap<Integer, String> getExtraInfo() {
        return extraInfo;
    }

    /**
     * Sets the launch count and its reason in one call; each field is volatile, so readers on
     * other threads see the latest write to it.
     */
    static void setLastError(int launchCount, String reason) {
        CrashGlobal.launchCount = launchCount;
        CrashGlobal.lastError = reason;
    }

    public static int getLaunchCount() {
        return launchCount;
    }

    public static String getLastError() {
        return lastError;
    }

}
