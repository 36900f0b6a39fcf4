package com.ralrino;

import com.bytedance.mira.hook.delegate.MiraInstrumentation;

/**
 * The framework hooks that run plugin components through the stubs (MiraManager.startHook and unhook):
 * the instrumentation, the activity manager and service hooks, and the main handler callback.
 * MiraManager reaches them by name, so it is built before they are.
 */
public class MiraHooks {

    public static void install() {
        new MiraInstrumentation().onHookInstall();
        new PackageManagerHook().onHookInstall();
        new ActivityManagerHook().onHookInstall();
        new ServiceHook().onHookInstall();
        new MiraHandlerCallback().onHookInstall();
    }

    /** The instrumentation hook alone, which a plugin application's onCreate runs through. */
    public static void installInstrumentation() {
        new MiraInstrumentation().onHookInstall();
    }

    public static void uninstall() {
        new MiraInstrumentation().unHook();
        new PackageManagerHook().unHook();
        new ActivityManagerHook().unHook();
        new ServiceHook().unHook();
        new MiraHandlerCallback().unHook();
    }
}
