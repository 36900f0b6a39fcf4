/*
 * Keeps one lazily created, process-wide registry of binder hooks and hook installers, and
 * installs each object as it is registered. addHook and registerInstaller call onHookInstall
 * before adding the object to its list, so an object whose install throws is never recorded.
 * setHooksEnabled, getHook and reinstallHooks then pick recorded binder hooks by runtime type.
 * Each list is guarded by locking on the list itself.
 */
package com.ralrino;

import com.bytedance.mira.hook.delegate.MiraClassLoader;
import com.bytedance.mira.hook.delegate.MiraInstrumentation;

import java.util.ArrayList;

public final class HookManager {
    private static final String TAG = "MiraHookManager";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile HookManager instance;

    public static HookManager getInstance() {
        if (instance == null) {
            synchronized (HookManager.class) {
                if (instance == null) {
                    instance = new HookManager();
                }
            }
        }
        return instance;
    }

    private ArrayList<BinderHook> hooks = new ArrayList<>();
    private ArrayList<HookInstaller> hookInstallers = new ArrayList<>();

    private HookManager() {
    }

    /**
     * Matching uses isInstance, so passing a superclass or interface toggles every recorded hook
     * of that type, not only exact class matches.
     */
    public void setHooksEnabled(Class testClazz, boolean enable) {
        synchronized (hooks) {
            for (BinderHook binderHook : hooks) {
                if (testClazz.isInstance(binderHook)) {
                    binderHook.setEnabled(enable);
                }
            }
        }
    }

    /** The first recorded hook that is an instance of clazz, or null. */
    public BinderHook getHook(Class clazz) {
        synchronized (hooks) {
            for (BinderHook binderHook : hooks) {
                if (clazz.isInstance(binderHook)) {
                    return binderHook;
                }
            }
        }
        return null;
    }

    private void addHook(BinderHook binderHook) {
        binderHook.onHookInstall();
        synchronized (hooks) {
            hooks.add(binderHook);
        }
    }

    /**
     * Runs onHookInstall again on matching hooks that are already recorded; nothing is added to
     * the list.
     */
    public void reinstallHooks(Class testClazz) {
        synchronized (hooks) {
            for (BinderHook binderHook : hooks) {
                if (testClazz.isInstance(binderHook)) {
                    binderHook.onHookInstall();
                }
            }
        }
    }

    public void installCoreHooks() {
        installClassLoaderHook();
        registerInstaller(new MiraInstrumentation());
        registerInstaller(new MiraHandlerCallback());
    }

    public void registerInstaller(HookInstaller hookInstaller) {
        hookInstaller.onHookInstall();
        synchronized (hookInstallers) {
            hookInstallers.add(hookInstaller);
        }
    }

    public void installClassLoaderHook() {
        // installHook may return null, and then nothing is recorded.
        MiraClassLoader miraClassLoader = MiraClassLoader.installHook();
        if (miraClassLoader != null) {
            synchronized (hookInstallers) {
                hookInstallers.add(miraClassLoader);
            }
        }
    }

    public void installResourcesHook() {
        addHook(new PackageManagerHook());
    }

    /**
     * A throwable from any step is logged and swallowed, so the steps after the failing one are
     * skipped.
     */
    public void installNeedHooks() {
        try {
            addHook(new PackageManagerHook());
            registerInstaller(new MiraHandlerCallback());
            registerInstaller(new MiraInstrumentation());
        } catch (Throwable t) {
            MiraLog.e("mira/init", "MiraHookManager installNeedHook failed.", t);
        }
    }
}
