/*
 * Thin Java front for native code. Each public static method forwards its arguments unchanged to
 * the overload of the native IlIllLIiI that matches its parameter list. Calls in the other
 * direction go through dispatchCall, which passes its arguments to ActionDispatcher.dispatch. It
 * is private and nothing in this class calls it, and @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.bytedance.gameprotect;

import android.support.annotation.Keep;

import com.ralrino.ActionDispatcher;

public class NativeBridge {
    public static void reset() {
        IlIllLIiI();
    }

    public static void configure(String appId, String secKey, int region, boolean sandbox, boolean unknownSource, boolean enable) {
        IlIllLIiI(appId, secKey, region, sandbox, unknownSource, enable);
    }

    public static void setUserInfo(int userType, String userId, long userTimestamp, String extra) {
        IlIllLIiI(userType, userId, userTimestamp, extra);
    }

    public static void setDeviceInfo(String key, String value) {
        IlIllLIiI(key, value);
    }

    public static void setForeground(int foreground) {
        IlIllLIiI(foreground);
    }

    public static void dispatchEvent(int event, String data) {
        IlIllLIiI(event, data);
    }

    public static Object invoke(int param, long param1, Object ... param2) {
        // The varargs arrive in native code as a single Object array, next to the two numeric
        // arguments.
        return IlIllLIiI(param, param1, param2);
    }

    @Keep
    private static Object dispatchCall(int param, long param1, Object ... param2) {
        // The return value of ActionDispatcher.dispatch goes back to the native caller unchanged.
        return ActionDispatcher.dispatch(param, param1, param2);
    }

    /**
     * These overloads differ only in their parameter types, so changing any Java signature breaks
     * its match with the native side.
     */
    private native static void IlIllLIiI();
    private native static void IlIllLIiI(String appId,String secKey,int region,boolean sandbox,boolean unknownSource,boolean enable);
    private native static void IlIllLIiI(int userType, String userId, long userTimestamp, String extra);
    private native static void IlIllLIiI(String key, String value);
    private native static void IlIllLIiI(int foreground);
    private native static void IlIllLIiI(int event, String data);
    private native static Object IlIllLIiI(int param, long param1, Object ... param2);
}
