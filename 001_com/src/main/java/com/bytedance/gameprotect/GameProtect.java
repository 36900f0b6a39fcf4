/*
 * Static entry point of the protection library. Loading the class loads the native "gp" library.
 * init starts StcSDKFactory's SDK with the numeric app id and launches a single GameProtectService
 * thread. Device, user and extra info are forwarded to the SDK instance, to NativeBridge or to
 * both, while priority and emulator queries go to EmulatorDetector.
 */
package com.bytedance.gameprotect;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.ss.sys.ces.out.StcSDKFactory;
import com.ralrino.EmulatorDetector;
import com.ralrino.GameProtectService;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class GameProtect {
    /**
     * Priority levels 1 to 5 for callers to pass to setPriority.
     */
    public static final int PRIORITY_LOWEST = 1;
    public static final int PRIORITY_BELOW_NORMAL = 2;
    public static final int PRIORITY_NORMAL = 3;
    public static final int PRIORITY_ABOVE_NORMAL = 4;
    public static final int PRIORITY_HIGHEST = 5;

    static {
        // Loaded in a static block, so the native library is in place before any static method of
        // this class runs.
        System.loadLibrary("gp");
    }

    public synchronized static void init(@NonNull UserConfig config) {
        // Repeated calls return at once, so the first config wins.
        if (mDriverThread != null) return;
        Context context = config.appContext.getApplicationContext();
        // appId must parse as a decimal long; a value like "abc" throws NumberFormatException
        // before the service thread is created, so init can be called again.
        StcSDKFactory.getSDK(context, Long.parseLong(config.appId), 0);
        (mDriverThread = new GameProtectService(context, config)).start();
    }

    public synchronized static void setDeviceInfo(@NonNull String key, @NonNull String value) {
        // Empty keys are dropped silently; any other pair goes to both the SDK and native code.
        if (!key.isEmpty()) {
            StcSDKFactory.getInstance().setParams(key, value);
            NativeBridge.setDeviceInfo(key, value);
        }
    }

    public synchronized static void setUserInfo(int userType, @NonNull String userId) {
        // The short form passes -1 as the timestamp and an empty extra string.
        setUserInfo(userType, userId, -1, "");
    }

    public synchronized static void setUserInfo(int userType, @NonNull String userId, long userTimestamp, @NonNull String extra) {
        NativeBridge.setUserInfo(userType, userId, userTimestamp, extra);
    }

    public synchronized static void addExtraInfo(@NonNull Map<String, Object> info) {
        // The SDK gets a new HashMap filled from info, so later changes to the caller's map do not
        // reach it.
        StcSDKFactory.getInstance().setCustomInfo(new HashMap<>(info));
    }

    public static void setPriority(int level) {
        EmulatorDetector.reportStatus(level);
    }

    public static void isEmulator(@NonNull IEmulatorCallback callback) {
        // This only registers the callback; any answer comes later through EmulatorDetector.
        EmulatorDetector.addCallback(callback);
    }

    private static GameProtectService mDriverThread;
}
