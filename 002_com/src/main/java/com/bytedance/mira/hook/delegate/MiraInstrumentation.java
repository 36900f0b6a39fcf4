/*
 * Swaps the ActivityThread's Instrumentation for this subclass so that plugin activities can be
 * started, built and created inside the host process. Each execStartActivity overload passes the
 * intent through wrapIntent, which does one of three things: it sends the launch to
 * PluginLoaderActivity while the plugin is not yet active, it leaves alone an intent that the host
 * manifest resolves, or it redirects to a stub activity with the real intent and both
 * ActivityInfos carried as extras. Later lifecycle callbacks read those extras back to track the
 * stub/target pairing. They also point the package manager, package names, resources, theme and
 * application at host objects before forwarding to the Instrumentation saved in mOrigin. mOrigin
 * is set only by onHookInstall, and most callbacks fall back to the superclass while it is null.
 */
package com.bytedance.mira.hook.delegate;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.bytedance.mira.MiraInstrumentationCallback;
import com.bytedance.mira.plugin.Plugin;
import com.bytedance.mira.stub.PluginLoaderActivity;
import com.bytedance.ugame.framework.module.r.DynamicR;
import com.ralrino.ActivityManagerHook;
import com.ralrino.ActivityThreadHelper;
import com.ralrino.AndroidPlatform;
import com.ralrino.AppThread;
import com.ralrino.AssetUtils;
import com.ralrino.ConfigManager;
import com.ralrino.ContextUtils;
import com.ralrino.HookInstaller;
import com.ralrino.HookManager;
import com.ralrino.HostContext;
import com.ralrino.PackageManagerHook;
import com.ralrino.Logger;
import com.ralrino.MethodInvoker;
import com.ralrino.MiraManager;
import com.ralrino.MiraParam;
import com.ralrino.PluginLoader;
import com.ralrino.PluginManager;
import com.ralrino.PluginPackageManager;
import com.ralrino.PluginResolver;
import com.ralrino.ProcessUtils3;
import com.ralrino.ReflectUtils;
import com.ralrino.ServiceInfoHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.List;

/**
 * Installed through HookInstaller.onHookInstall. It overrides the public Instrumentation callbacks
 * and also declares the hidden execStartActivity signatures, which the platform finds by parameter
 * types.
 */
public class MiraInstrumentation extends Instrumentation implements HookInstaller {
    private static final String TAG = "MiraInstrumentation";
    /**
     * Extra key set to true on every intent that wrapIntent does not leave to the host manifest,
     * on both the original intent and the stub intent.
     */
    public static final String INSTRUMENTAION_HAS_WRAP_INTENT = "miraInstrumentationHasWrapIntent";
    /**
     * The Instrumentation that was installed before this one. Start requests and most lifecycle
     * calls are forwarded to it so that the previous behaviour still runs.
     */
    private Instrumentation mOrigin;
    /**
     * Passed to ServiceInfoHelper.attachApplication when each application is created.
     */
    private AppThread mAppThread = new AppThread();
    /**
     * Key under which Activity stores its window's view hierarchy state inside the saved instance
     * Bundle; that nested Bundle needs its own ClassLoader set.
     */
    private static final String WINDOW_HIERARCHY_TAG = "android:viewHierarchyState";
    /**
     * Name of the hidden Instrumentation method called by reflection on mOrigin, because the
     * public SDK does not expose it.
     */
    private static final String EXEC_START_ACTIVITY = "execStartActivity";

    /**
     * Restores the Instrumentation saved by whichever instance is currently installed, not this
     * instance's mOrigin, so it works from any instance. It does nothing when another
     * Instrumentation is in place, and any reflection failure is only logged.
     */
    public void unHook() {
        try {
            Logger.w("mira/unhook", "MiraInstrumentationunhook start");
            Object curActivityThread = ActivityThreadHelper.currentActivityThread();
            Instrumentation curInstrumentation = (Instrumentation) ReflectUtils.readField(curActivityThread, "mInstrumentation");
            if (curInstrumentation instanceof MiraInstrumentation) {
                ReflectUtils.writeField(curActivityThread, "mInstrumentation", ((MiraInstrumentation) curInstrumentation).mOrigin);
                Logger.w("mira/unhook", "MiraInstrumentationunhook success");
            }

        } catch (Exception e) {
            Logger.e("mira/unhook", "MiraInstrumentation hook failed.", e);
        }
    }

    @Override
    public void onHookInstall() {
        try {
            Object curActivityThread = ActivityThreadHelper.currentActivityThread();
            Instrumentation curInstrumentation = (Instrumentation) ReflectUtils.readField(curActivityThread, "mInstrumentation");
            if (!(curInstrumentation instanceof MiraInstrumentation)) {
                // mOrigin is assigned before the field write so that forwarding works from the
                // first call ActivityThread routes here.
                mOrigin = curInstrumentation;
                ReflectUtils.writeField(curActivityThread, "mInstrumentation", this);
                Logger.w("mira/init", "MiraInstrumentation.hook");
            }
        } catch (Exception e) {
            Logger.e("mira/init", "MiraInstrumentation hook failed.", e);
        }
    }

    @Override
    public Application newApplication(ClassLoader cl, String className, Context context)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // When the platform asks for direct instantiation, the class is loaded and its no-argument
        // constructor is called, then the hidden attach(Context) is invoked reflectively. An
        // attach failure is logged, and the application is still returned without a base context.
        Logger.i("mira/load", "MiraInstrumentation newApplication, className = " + className);
        if (AndroidPlatform.useDirectInstantiation()) {
            Application app = (Application) cl.loadClass(className).newInstance();
            try {
                MethodInvoker.invokeMethod(app, "attach", context);
            } catch (Exception e) {
                Logger.e("mira/load", "MiraInstrumentation newApplication attach failed. pkg = " + app.getPackageName(), e);
            }
            return app;
        }
        // Otherwise the framework's own factory builds and attaches the application.
        return super.newApplication(cl, className, context);
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        // Before the application's onCreate runs, this points its PackageManager's mPM at the
        // ActivityThread's static sPackageManager, fixes the op package name and ContentResolver
        // package, and registers the process with ServiceInfoHelper. Code in onCreate therefore
        // already sees these changes.
        Logger.i("mira/load", "MiraInstrumentation callApplicationOnCreate, app = " + app);
        try {
            Object sPackageManager = ReflectUtils.readField(ActivityThreadHelper.currentActivityThread(), "sPackageManager");
            ReflectUtils.writeField(app.getPackageManager(), "mPM", sPackageManager);
        } catch (Exception e) {
            Logger.e("mira/load", "MiraInstrumentation callApplicationOnCreate hook pkgMgr failed. pkg = " + app.getPackageName(), e);
        }
        updateContextImplOpPackageName(app.getBaseContext());
        updateContentResolverPkgName(app.getBaseContext());
        ServiceInfoHelper.attachApplication(app.getApplicationInfo(), ProcessUtils3.getProcessName(app), android.os.Process.myPid(), mAppThread);

        // Forwarding happens last so that the previous Instrumentation still drives onCreate after
        // all the fixes above.
        if (null != mOrigin) {
            mOrigin.callApplicationOnCreate(app);
        } else {
            super.callApplicationOnCreate(app);
        }
    }

    @TargetApi(14)
    public Instrumentation.ActivityResult execStartActivity(Context context, IBinder token, IBinder target, Activity activity, Intent intent, int requestCode) {
        Intent newIntent = wrapIntent(activity, intent, requestCode);

        try {
            MethodInvoker.invokeMethodWithTypes(mOrigin, EXEC_START_ACTIVITY, new Object[]{context, token, target, activity, newIntent, requestCode},
                    new Class[]{Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class});
        } catch (Exception e) {
            handleException(newIntent, e);
        }
        return null;
    }

    /**
     * Variant used when a Fragment starts the activity, with no options Bundle.
     */
    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Fragment target,
            Intent intent, int requestCode) {

        Intent newIntent = wrapIntent(target, intent, requestCode);

        try {
            MethodInvoker.invokeMethodWithTypes(mOrigin, EXEC_START_ACTIVITY, new Object[]{who, contextThread, token, target, newIntent, requestCode},
                    new Class[]{Context.class, IBinder.class, IBinder.class, Fragment.class, Intent.class, int.class});
        } catch (Exception e) {
            handleException(newIntent, e);
        }
        return null;
    }

    /**
     * Activity variant that also carries an options Bundle, forwarded unchanged.
     */
    @TargetApi(16)
    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options) {

        final Intent newIntent = wrapIntent(target, intent, requestCode);

        try {
            MethodInvoker.invokeMethodWithTypes(mOrigin, EXEC_START_ACTIVITY, new Object[]{who, contextThread, token, target, newIntent, requestCode, options},
                    new Class[]{Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class, Bundle.class});
        } catch (Exception e) {
            handleException(newIntent, e);
        }
        return null;
    }

    /**
     * Fragment variant with an options Bundle.
     */
    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Fragment target,
            Intent intent, int requestCode, Bundle options) {

        Intent newIntent = wrapIntent(target, intent, requestCode);

        try {
            MethodInvoker.invokeMethodWithTypes(mOrigin, EXEC_START_ACTIVITY, new Object[]{who, contextThread, token, target, newIntent, requestCode, options},
                    new Class[]{Context.class, IBinder.class, IBinder.class, Fragment.class, Intent.class, int.class, Bundle.class});
        } catch (Exception e) {
            handleException(newIntent, e);
        }
        return null;
    }

    /**
     * Variant whose target is a String. wrapIntent only logs the target, so the routing depends on
     * the intent alone.
     */
    @TargetApi(23)
    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, String target,
            Intent intent, int requestCode, Bundle options) {

        Intent newIntent = wrapIntent(target, intent, requestCode);

        try {
            MethodInvoker.invokeMethodWithTypes(mOrigin, EXEC_START_ACTIVITY, new Object[]{who, contextThread, token, target, newIntent, requestCode, options},
                    new Class[]{Context.class, IBinder.class, IBinder.class, String.class, Intent.class, int.class, Bundle.class});
        } catch (Exception e) {
            handleException(newIntent, e);
        }
        return null;
    }

    /**
     * Decides where a start request goes, in a fixed order. First, a plugin that is not installed
     * or not active is sent to PluginLoaderActivity. Second, an intent that the host manifest
     * resolves is returned unchanged. Third, an intent that a plugin activity resolves is
     * redirected to a stub activity. Otherwise the original intent is returned with the wrap flag.
     * For example, an intent whose component package is an installed plugin that is not active
     * makes useStub true and returns the loader intent.
     */
    private Intent wrapIntent(Object target, Intent intent, int requestCode) {
        Logger.i("mira/activity", "MiraInstrumentation execStartActivity, " + target + " >>> " + intent);
        boolean useStub = false;
        // An intent marked start_only_for_android skips both plugin checks, and so it can only be
        // returned unchanged or with the wrap flag.
        if (null != intent && !intent.getBooleanExtra("start_only_for_android", false)) {
            String pkgName = getPluginPackageName(intent);
            // For an intent with no package name and no component, pkgName can be null, and the
            // decision then rests on how isPluginPackage treats null.
            if (PluginPackageManager.isPluginPackage(pkgName)) {
                HookManager engine = HookManager.getInstance();
                engine.getHook(ActivityManagerHook.class);
                // wait unless the plugin is installed and already loaded
                if (PluginPackageManager.checkPluginInstalled(pkgName)) {
                    // An installed plugin that is already active is launched directly. Any other
                    // installed plugin waits in the loader.
                    useStub = !PluginManager.getInstance().isPluginActive(pkgName);
                } else {
                    useStub = true;
                }
            }
        }

        // plugin not ready yet, wait in PluginLoaderActivity
        if (useStub) {
            // PluginLoaderActivity receives the original intent, the requestCode and the plugin
            // package under the three extra keys below. The requestCode also stays a separate
            // argument of the forwarded call.
            Intent newIntent = new Intent(HostContext.getAppContext(), PluginLoaderActivity.class);
            newIntent.putExtra("target_intent", intent);  // target Intent
            newIntent.putExtra("request_code", requestCode);
            newIntent.putExtra("plugin_package_name", getPluginPackageName(intent));
            Logger.i("mira/activity", "MiraInstrumentation wrapIntent, to PluginLoaderActivity for waiting, " + newIntent);
            return newIntent;
        }

        // activity declared in the host manifest
        List<ResolveInfo> resolveInfoList = HostContext.getAppContext().getPackageManager().queryIntentActivities(intent,
                16842752);
        if (null != resolveInfoList && resolveInfoList.size() > 0) {
            Logger.i("mira/activity", "MiraInstrumentation wrapIntent, activity declare in host Manifest, " + intent);
            return intent;
        }

        // newIntent starts as the caller's own intent, so the putExtra calls below change the
        // caller's Intent object until a stub intent replaces newIntent.
        Intent newIntent = intent;

        if (null != newIntent) {
            newIntent.putExtra(INSTRUMENTAION_HAS_WRAP_INTENT, true);
        }


        if (null != intent && !intent.getBooleanExtra("start_only_for_android", false)) {
            // Only the first plugin match is used. When the list is empty, the original intent
            // goes out with just the wrap flag.
            List<ResolveInfo> pluginInfoList = PluginPackageManager.queryIntentActivities(intent, 0);
            if (null != pluginInfoList && pluginInfoList.size() > 0) {
                ActivityInfo targetActInfo = pluginInfoList.get(0).activityInfo;
                if (null != targetActInfo) {
                    // When no stub is free for this target, the original intent is sent as it is,
                    // and it will fail to resolve unless something further down the chain handles
                    // it.
                    ActivityInfo stubActInfo = ServiceInfoHelper.selectStubActivityInfo(targetActInfo);
                    if (null != stubActInfo) {
                        // The pairing is written onto the original intent first because that
                        // intent is nested inside the stub intent as target_intent, so both levels
                        // carry the stub and target ActivityInfos.
                        newIntent.putExtra("target_activityinfo", targetActInfo);
                        newIntent.putExtra("stub_activityinfo", stubActInfo);

                        // to Stub Activity
                        newIntent = new Intent();
                        newIntent.setClassName(stubActInfo.packageName, stubActInfo.name);
                        newIntent.setFlags(intent.getFlags());
                        newIntent.putExtra("target_intent", intent); // target Intent
                        newIntent.putExtra("target_activityinfo", targetActInfo);
                        newIntent.putExtra("stub_activityinfo", stubActInfo);

                        newIntent.putExtra(INSTRUMENTAION_HAS_WRAP_INTENT, true);

                        // The log line names both classes, for example Target[a.b.Main] >>>
                        // Stub[host.StubActivity], which shows the mapping chosen for this start.
                        Logger.w("mira/activity", "MiraInstrumentation wrapIntent, "
                                + String.format("Target[%s] >>> Stub[%s]", targetActInfo.name, stubActInfo.name));
                    } else {
                        Logger.w("mira/activity", "MiraInstrumentation wrapIntent selectStubActivityInfo null");
                    }
                }
            } else {
                Logger.w("mira/activity", "MiraInstrumentation wrapIntent queryIntentActivities from plugin empty");
            }
        }
        return newIntent;
    }

    /**
     * Chooses the package in this order: an explicit plugin_package_name extra, then the
     * component's package, then intent.getPackage(). An implicit intent with none of these gives
     * null.
     */
    private String getPluginPackageName(Intent intent) {
        String pluginPkgName = intent.getStringExtra("plugin_package_name");
        if (!TextUtils.isEmpty(pluginPkgName)) {
            return pluginPkgName;
        }

        if (intent.getComponent() != null) {
            return intent.getComponent().getPackageName();
        } else {
            return intent.getPackage();
        }
    }

    private void handleException(Intent intent, Exception e) {
        // A SecurityException thrown inside mOrigin arrives wrapped in InvocationTargetException.
        // It is unwrapped and rethrown so the caller sees the same exception as with an unhooked
        // start.
        Logger.w("mira/activity", "MiraInstrumentation execStartActivity handleException");
        if (e instanceof InvocationTargetException && ((InvocationTargetException) e).getTargetException() instanceof SecurityException) {
            throw (SecurityException) ((InvocationTargetException) e).getTargetException();
        } else {
            // Intents marked to start only natively rethrow, others just log
            if (intent.getBooleanExtra("start_only_for_android", false)) {
                throw new RuntimeException(e);
            } else {
                Logger.e("mira/activity", "MiraInstrumentation execStartActivity error.", e);
            }
        }
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // mark as injected
        MiraManager.getInstance().setInjected(true);
        if (ProcessUtils3.isMainProcess(HostContext.getAppContext())) {
            cl = HostContext.getAppContext().getClassLoader();
        }
        Logger.i("mira/activity", "MiraInstrumentation newActivity, className = " + className + ", classLoader = " + cl);
        // Direct instantiation uses the no-argument constructor, which mirrors the framework
        // default without its factory hooks.
        if (AndroidPlatform.useDirectInstantiation()) {
            return (Activity) cl.loadClass(className).newInstance();
        }
        return super.newActivity(cl, className, intent);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        Logger.i("mira/activity", "MiraInstrumentation callActivityOnCreate, activity = " + activity);
        boolean isSharedWithHost = false;
        ApplicationInfo applicationInfo = activity.getApplicationInfo();
        if (applicationInfo != null) {
            // Resource sharing is attempted only when the activity reports an ApplicationInfo.
            // Without one, both resource updates are skipped.
            isSharedWithHost = shareResources(applicationInfo.packageName);
            if (isSharedWithHost) {
                AssetManager assets = ConfigManager.getInstance().getSharedAssetManager();
                // When ConfigManager holds no shared AssetManager, the activity's application
                // assets stand in for it, and the same fallback is repeated after onCreate.
                if (null == assets) {
                    assets = activity.getApplication().getAssets();
                }
                ConfigManager.getInstance().updateActivityResources(activity, false, assets);
            }
        }
        updateActivityPM(activity);
        createProcessRecord(activity);
        // 更新Activity的BaseContext的package name
        updateContextImplOpPackageName(activity.getBaseContext());
        updateContentResolverPkgName(activity.getBaseContext());
        updatePluginActivityTheme(activity, applicationInfo);
        updateActivityApplication(activity);
        supplementActivityInfoNotFound(activity);
        // The snapshot is taken after every fix above and before onCreate, so a later difference
        // reflects only what onCreate itself did to the assets.
        AssetSnapshot assetSnapshot = new AssetSnapshot();
        assetSnapshot.setAssets(activity.getAssets());
        try {
            if (null != mOrigin) {
                mOrigin.callActivityOnCreate(activity, icicle);
            } else {
                super.callActivityOnCreate(activity, icicle);
            }
        } catch (RuntimeException e) {
            // handleException(Activity, RuntimeException) throws on every branch, so a create
            // failure still propagates, only with added diagnostic text.
            handleException(activity, e);
        }

        if (applicationInfo != null && isSharedWithHost) {
            AssetManager assetManager = ConfigManager.getInstance().getSharedAssetManager();
            if (null == assetManager) {
                assetManager = activity.getApplication().getAssets();
            }
            // When the platform does not support asset hashing, hasAssetsChanged is always false
            // and the second resource update never runs.
            if (assetSnapshot.hasAssetsChanged(assetManager)) {
                Logger.w("mira/activity", "MiraInstrumentation callActivityOnCreate, diffCurAsset updated Activity.Res, " + activity);
                ConfigManager.getInstance().updateActivityResources(activity, true, assetManager);
            }
        }
        ConfigManager.getInstance().onActivityCreated(activity);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle savedInstanceState) {
        Logger.i("mira/activity", "MiraInstrumentation callActivityOnPostCreate, " + activity);
        try {
            super.callActivityOnPostCreate(activity, savedInstanceState);
        } catch (RuntimeException e) {
            if (e.toString().contains("java.lang.UnsupportedOperationException")) {
                Logger.w("mira/activity", "MiraInstrumentation callActivityOnPostCreate, UnsupportedOperationException updateActivityTheme, " + activity);
                ConfigManager.getInstance().updateActivityTheme(activity);
                super.callActivityOnPostCreate(activity, savedInstanceState);
            } else {
                throw e;
            }
        }
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, android.content.Intent intent) {
        Logger.i("mira/activity", "MiraInstrumentation callActivityOnNewIntent, " + activity);
        Intent curIntent = activity.getIntent();
        if (null != curIntent) {
            ActivityInfo targetActInfo = curIntent.getParcelableExtra("target_activityinfo");
            ActivityInfo stubActInfo = curIntent.getParcelableExtra("stub_activityinfo");
            if (null != targetActInfo && null != stubActInfo) {
                ServiceInfoHelper.onActivityNewIntent(stubActInfo, targetActInfo, intent);
            }
        }
        if (null != mOrigin) {
            mOrigin.callActivityOnNewIntent(activity, intent);
        } else {
            super.callActivityOnNewIntent(activity, intent);
        }
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        Logger.i("mira/activity", "MiraInstrumentation callActivityOnRestoreInstanceState, " + activity);
        ensureSavedInstanceStateLegal(savedInstanceState);
        super.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        Logger.i("mira/activity", "MiraInstrumentation callActivityOnRestoreInstanceState, " + activity);
        ensureSavedInstanceStateLegal(savedInstanceState);
        super.callActivityOnRestoreInstanceState(activity, savedInstanceState, persistentState);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        Logger.i("mira/activity", "MiraInstrumentation callActivityOnDestroy, " + activity);
        Intent curIntent = activity.getIntent();
        if (null != curIntent) {
            ActivityInfo targetActInfo = curIntent.getParcelableExtra("target_activityinfo");
            ActivityInfo stubActInfo = curIntent.getParcelableExtra("stub_activityinfo");
            if (null != targetActInfo && null != stubActInfo) {
                ServiceInfoHelper.onActivityDestroy(stubActInfo, targetActInfo);
            }
        }
        if (null != mOrigin) {
            mOrigin.callActivityOnDestroy(activity);
        } else {
            super.callActivityOnDestroy(activity);
        }
    }

    @Override
    public boolean onException(Object obj, Throwable e) {
        Logger.w("mira", "MiraInstrumentation onException, " + obj);
        if (ProcessUtils3.isPluginProcess(HostContext.getAppContext()) && obj instanceof Activity) {
            if (e.toString().contains("ClassCastException")) {
                Logger.e("mira", "MiraInstrumentation activity start error.", e);
                ((Activity) obj).finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                return true;
            }
        }
        MiraInstrumentationCallback instrumentCallback = MiraManager.getInstance().getInstrumentationCallback();
        if (instrumentCallback != null) {
            boolean hasHandle = instrumentCallback.onException(obj, e);
            if (hasHandle) {
                return hasHandle;
            }
        }

        if (null != e && e instanceof UndeclaredThrowableException) {
            return true;
        }
        return super.onException(obj, e);
    }

    // 更新ContextImpl的mOpPackageName
    private void updateContextImplOpPackageName(Context context) {
        // Applies only when the context's package differs from the host's and the platform needs
        // the fix. The hidden mOpPackageName is then set to the host package, so calls that check
        // the package name are made under the host's name.
        String currHostPkgName = HostContext.getAppContext().getPackageName();
        if (null != context && !TextUtils.equals(context.getPackageName(), currHostPkgName) && AndroidPlatform.needFixPackageName()) {
            try {
                ReflectUtils.writeField(context, "mOpPackageName", currHostPkgName);
                Logger.w("mira", "MiraInstrumentation updateContextImplOpPackageName");
            } catch (IllegalAccessException e) {
                Logger.e("mira", "MiraInstrumentation updateContextImplOpPackageName failed.", e);
            }
        }
    }

    // 更新ContentResolver's package name mPackageName
    private void updateContentResolverPkgName(Context context) {
        // Same condition as for the op package name, but the write goes to the hidden mPackageName
        // of the context's ContentResolver, which is read from mContentResolver.
        String currHostPkgName = HostContext.getAppContext().getPackageName();
        if (null != context && !TextUtils.equals(context.getPackageName(), currHostPkgName) && AndroidPlatform.needFixPackageName()) {
            try {
                Object contentResolver = ReflectUtils.readField(context, "mContentResolver");
                ReflectUtils.writeField(contentResolver, "mPackageName", currHostPkgName);
                Logger.w("mira", "MiraInstrumentation updateContentResolverPkgName");
            } catch (IllegalAccessException e) {
                Logger.e("mira", "MiraInstrumentation updateContentResolverPkgName failed.", e);
            }
        }
    }

    // point every PackageManager of the activity at the ActivityThread's sPackageManager
    private void updateActivityPM(Activity activity) {
        // The three bare getter calls come first. The writes below then rely on each getter
        // returning the same cached PackageManager instance, so that the mPM written is the one
        // used later.
        try {
            Object sPackageManager = ReflectUtils.readField(ActivityThreadHelper.currentActivityThread(), "sPackageManager");
            activity.getPackageManager();
            activity.getApplication().getPackageManager();
            activity.getBaseContext().getPackageManager();
            ReflectUtils.writeField(activity.getPackageManager(), "mPM", sPackageManager);
            ReflectUtils.writeField(activity.getApplication().getPackageManager(), "mPM", sPackageManager);
            ReflectUtils.writeField(activity.getBaseContext().getPackageManager(), "mPM", sPackageManager);
            Logger.w("mira/activity", "MiraInstrumentation updateActivityPM, " + sPackageManager + ", " + activity);
        } catch (Exception e) {
            Logger.e("mira/activity", "MiraInstrumentation updateActivityPM failed.", e);
        }
    }

    // Share plugin resources.
    private boolean shareResources(String packageName) {
        // Sharing is disabled only by a config that explicitly turns it off, while a null config
        // allows it. The host's own package always shares, and any other package asks
        // PluginResolver.
        MiraParam config = MiraManager.getInstance().getConfig();
        if (null != config && !config.getShareRes()) {
            return false;
        } else {
            if (HostContext.getAppContext().getPackageName().equals(packageName)) {
                return true;
            } else {
                boolean isShared = PluginResolver.shareResources(packageName);
                return isShared;
            }
        }
    }

    private void createProcessRecord(Activity activity) {
        // Reading the two extras unparcels the intent's Bundle, which can fail. On
        // BadParcelableException, the Bundle's hidden mParcelledData is set to null. If that
        // fails, or for any other error, the extras are replaced with an empty Bundle, so later
        // lifecycle reads of the same extras find nothing instead of throwing again.
        Intent curIntent = activity.getIntent();
        if (null != curIntent) {
            ActivityInfo targetActInfo = null;
            ActivityInfo stubActInfo = null;
            try {
                targetActInfo = curIntent.getParcelableExtra("target_activityinfo");
                stubActInfo = curIntent.getParcelableExtra("stub_activityinfo");
            } catch (Throwable e) {
                if (null != curIntent && e instanceof BadParcelableException) {
                    try {
                        Object mExtras = ReflectUtils.readField(curIntent, "mExtras");
                        ReflectUtils.writeField(mExtras, "mParcelledData", null);
                    } catch (Throwable e1) {
                        curIntent.replaceExtras(new Bundle());
                    }
                } else {
                    curIntent.replaceExtras(new Bundle());
                }
            }
            if (null != targetActInfo && null != stubActInfo) {
                // The target's manifest orientation is copied only when the activity itself
                // requested none, so an orientation the stub or activity already set is kept.
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        && targetActInfo.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    activity.setRequestedOrientation(targetActInfo.screenOrientation);
                }
                Logger.i("mira/activity", "MiraInstrumentation createProcessRecord, " + activity);
                ServiceInfoHelper.onActivityCreate(stubActInfo, targetActInfo);
            }
        }
    }

    /**
     * Only for activities whose ApplicationInfo names a package other than the host's. Their
     * declared theme is looked up through PluginResolver and applied before onCreate.
     */
    private void updatePluginActivityTheme(Activity activity, ApplicationInfo applicationInfo /*onCreate*/) {
        String MIRA_PKG = HostContext.getAppContext().getPackageName();
        if (null != applicationInfo && !TextUtils.equals(MIRA_PKG, applicationInfo.packageName)) {
            ComponentName component = new ComponentName(activity.getPackageName(), activity.getClass().getName());
            ActivityInfo activityInfo = PluginResolver.getInstance().getActivityInfo(component, 1);
            if (null != activityInfo) {
                // getThemeResource falls back to applicationInfo.theme when the activity declares
                // no theme, so a missing applicationInfo is filled in from the activity's own.
                if (null == activityInfo.applicationInfo) {
                    activityInfo.applicationInfo = applicationInfo;
                }

                if (activity instanceof AppCompatActivity) {
                    // resolve the same style name in the host resources
                    String themeEntryName = HostContext.getAppContext().getResources().getResourceName(activityInfo.getThemeResource());
                    if (!TextUtils.isEmpty(themeEntryName)) {
                        String themeEntryInnerName = themeEntryName.substring(themeEntryName.indexOf("/") + 1, themeEntryName.length());
                        int id = HostContext.getAppContext().getResources().getIdentifier(themeEntryInnerName, "style", MIRA_PKG);
                        activity.setTheme(id);
                    }
                } else {
                    activity.setTheme(activityInfo.getThemeResource());
                }
                Logger.i("mira/activity", "MiraInstrumentation updatePluginActivityTheme, " + activity);
            }
        }
    }

    private void updatePluginActivityThemeAfterCheck(Activity activity, ApplicationInfo applicationInfo /*onCreate*/) {
        // Applies the plugin's declared theme as in updatePluginActivityTheme. For AppCompat
        // activities it then overlays the Theme_AppCompat_Light_NoActionBar style resolved through
        // DynamicR, forcing its attributes over the theme's.
        String MIRA_PKG = HostContext.getAppContext().getPackageName();
        if (null != applicationInfo && !TextUtils.equals(MIRA_PKG, applicationInfo.packageName)) {
            ComponentName component = new ComponentName(activity.getPackageName(), activity.getClass().getName());
            ActivityInfo activityInfo = PluginResolver.getInstance().getActivityInfo(component, 1);
            if (null != activityInfo) {
                if (null == activityInfo.applicationInfo) {
                    activityInfo.applicationInfo = applicationInfo;
                }
                activity.setTheme(activityInfo.getThemeResource());
                if (activity instanceof AppCompatActivity) {
                    int Theme_AppCompat_Light_NoActionBar = DynamicR.getResId("Theme_AppCompat_Light_NoActionBar", "style");
                    activity.getTheme().applyStyle(Theme_AppCompat_Light_NoActionBar, true);
                }
                Logger.i("mira/activity", "MiraInstrumentation updatePluginActivityTheme, " + activity);
            }
        }
    }

    private void updateActivityApplication(Activity activity) {
        // Plugin activities have their base context adjusted through ContextUtils. A host-package
        // activity whose application is not the host application has its hidden mApplication
        // replaced.
        if (!TextUtils.equals(activity.getPackageName(), HostContext.getAppContext().getPackageName())) {
            ContextUtils.updatePluginContext(activity.getBaseContext());
        } else {
            if (activity.getApplication() != HostContext.getAppContext()) {
                try {
                    ReflectUtils.writeField(activity, "mApplication", HostContext.getAppContext());
                    Logger.i("mira/activity", "MiraInstrumentation updateActivityApplication, " + activity);
                } catch (Exception e) {
                    Logger.w("mira/activity", "MiraInstrumentation updateActivityApplication, write mApplication failed then retry.");
                    // The retry looks up the field on Activity.class directly. Any
                    // IllegalAccessException from it becomes a RuntimeException that escapes
                    // callActivityOnCreate.
                    Field field = ReflectUtils.findField(Activity.class, "mApplication");
                    if (null != field) {
                        try {
                            field.set(activity, HostContext.getAppContext());
                            Logger.w("mira/activity", "MiraInstrumentation updateActivityApplication = hostApplication" + activity);
                        } catch (IllegalAccessException e1) {
                            throw new RuntimeException(e1);
                        }
                    } else {
                        Logger.w("mira/activity", "MiraInstrumentation updateActivityApplication, retry get Activity.mApplication failed");
                    }
                }
            }
        }
    }

    /**
     * Preloads the plugin of the activity when the PackageManager cannot resolve it.
     */
    private void supplementActivityInfoNotFound(Activity activity) {
        // The lookup is only a probe, and its result is discarded. On NameNotFoundException in the
        // main process, the plugin state is cleared using the activity's class name as the key.
        // Other processes only log.
        try {
            PackageManager pm = activity.getPackageManager();
            ComponentName component = activity.getComponentName();
            pm.getActivityInfo(component, PackageManager.GET_META_DATA);
            Logger.w("mira/activity", "MiraInstrumentation supplementActivityInfoNotFound, " + activity);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w("mira/activity", "MiraInstrumentation supplementActivityInfoNotFound failed, then preload");
            if (ProcessUtils3.isMainProcess(HostContext.getAppContext())) {
                String className = activity.getComponentName().getClassName();
                PluginManager.getInstance().clearPluginState(className);
            }
        }
    }

    private void handleException(Activity activity, RuntimeException e) {
        // Adds diagnostics to a failed onCreate and always throws. Messages that match none of the
        // three patterns are rethrown unchanged.
        Logger.w("mira/activity", "MiraInstrumentation callActivityOnCreate handleException");
        String stackInfo = e.toString();
        if (stackInfo.contains("NameNotFoundException")) {
            // In the main process, the RuntimeException built at the end of the try is caught by
            // the catch below. The caller therefore receives WTF CATCH: followed by WTF: and the
            // diagnostics, with e as the cause in both forms.
            if (ProcessUtils3.isMainProcess(HostContext.getAppContext())) {
                String errorStr = "";
                try {
                    Object currentActivityThread = ActivityThreadHelper.currentActivityThread();
                    Object sPackageManager = ReflectUtils.readField(currentActivityThread, "sPackageManager");
                    PackageManager pm = activity.getPackageManager();
                    Object pmPackageManager = ReflectUtils.readField(sPackageManager, "mPM");
                    Object appPmPackageManager = ReflectUtils.readField(pm, "mPM");
                    Object pmProxy = PackageManagerHook.pmProxy;
                    ActivityInfo activityInfo = PluginResolver.getInstance().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
                    StringBuilder pluginInfo = new StringBuilder("[");
                    // Lists each plugin as packageName:lifecycle inside brackets, for example
                    // [a.b:3 c.d:1], to show which plugins were loaded at the failure.
                    for (Plugin plugin : PluginManager.getInstance().getPluginList()) {
                        pluginInfo.append(plugin.mPackageName).append(":").append(plugin.mLifeCycle).append(" ");
                    }
                    pluginInfo.append("]");

                    errorStr = "currentActivityThread sPackageManager = " + sPackageManager
                            + " activity packageManager = " + pm
                            + " sPackageManager mPM = " + pmPackageManager
                            + " activity mPM=" + appPmPackageManager
                            + " pmProxy = " + pmProxy
                            + " activityInfo = " + activityInfo
                            + " pluginInfo = " + pluginInfo;
                    throw new RuntimeException("WTF: " + errorStr, e);
                } catch (Exception e1) {
                    throw new RuntimeException("WTF CATCH: " + e1.getMessage(), e);
                }
            } else {
                throw new RuntimeException("WTF: " + e.getMessage(), e);
            }
        } else if ((stackInfo.contains("android.content.res.Resources")
                || stackInfo.contains("Error inflating class")
                || stackInfo.contains("java.lang.ArrayIndexOutOfBoundsException"))
                && !stackInfo.contains("OutOfMemoryError")) {
            String errorStr = "";
            errorStr = errorStr
                    + " activity            assets: " + AssetUtils.dumpAssetPaths(activity.getAssets())
                    + " activity resources  assets: " + AssetUtils.dumpAssetPaths(activity.getResources().getAssets())
                    + " activity contextImp assets: " + AssetUtils.dumpAssetPaths(activity.getBaseContext().getAssets())
                    + " plugin application  assets: " + AssetUtils.dumpAssetPaths(activity.getApplication().getAssets())
                    + " plugin application res assets: " + AssetUtils.dumpAssetPaths(activity.getApplication().getResources().getAssets())
                    + " plugin application res == base#Res: " + (activity.getApplication().getResources() == activity.getApplication().getBaseContext().getResources())
                    + " application         assets: " + AssetUtils.dumpAssetPaths(HostContext.getAppContext().getAssets())
                    + " application  res      assets: " + AssetUtils.dumpAssetPaths(HostContext.getAppContext().getResources().getAssets())
                    + " application res == application#base#res " + (HostContext.getAppContext().getResources() == ((Application) HostContext.getAppContext()).getBaseContext().getResources());
            throw new RuntimeException(errorStr, e);
        } else if (stackInfo.contains("You need to use a Theme.AppCompat theme")) {
            String errorStr = "";
            try {
                Object mThemeId = ReflectUtils.readField(activity, "mThemeId");
                Object mThemeResource = ReflectUtils.readField(activity, "mThemeResource");
                errorStr = String.format("themeId:0x%x themeResources:0x%x", mThemeId, mThemeResource);
            } catch (Exception e2) {
                // ignore
            }
            throw new RuntimeException(errorStr, e);
        } else {
            throw e;
        }
    }

    /**
     * Makes the saved state and its view hierarchy bundle use this class's ClassLoader.
     */
    private void ensureSavedInstanceStateLegal(Bundle savedInstanceState) {
        // A null Bundle is skipped. Each ClassLoader, on the outer Bundle and on the view
        // hierarchy Bundle, is replaced only when it differs from the loader of this class.
        if (null != savedInstanceState) {
            ClassLoader cl = getClass().getClassLoader();
            ClassLoader savedInstanceStateClassLoader = savedInstanceState.getClassLoader();
            if (cl != savedInstanceStateClassLoader) {
                savedInstanceState.setClassLoader(cl);
            }
            Bundle savedWindowHierarchy = savedInstanceState.getBundle(WINDOW_HIERARCHY_TAG);
            if (null != savedWindowHierarchy && cl != savedWindowHierarchy.getClassLoader()) {
                savedWindowHierarchy.setClassLoader(cl);
            }
            Logger.i("mira/activity", "MiraInstrumentation ensureSavedInstanceStateLegal savedInstanceState = " + savedInstanceState);
        }
    }

    /**
     * Holds an AssetManager and its hash from before onCreate. When the platform does not support
     * hashing, the hash stays 0 and the snapshot never reports a change.
     */
    public static class AssetSnapshot {
        private AssetManager assetManager;
        private int assetHash;

        /**
         * The private constructor limits construction to the enclosing class.
         */
        private AssetSnapshot() {
        }

        private void setAssets(AssetManager assets) {
            this.assetManager = assets;
            if (AndroidPlatform.supportsAssetHash()) {
                assetHash = AssetUtils.computeAssetHash(assetManager);
            }
        }

        private boolean hasAssetsChanged(AssetManager currentAssets) {
            // Compares the hash of the AssetManager passed in against the stored hash, so a
            // different manager object is reported only when its hash differs.
            return AndroidPlatform.supportsAssetHash() && AssetUtils.computeAssetHash(currentAssets) != assetHash;
        }

    }
}
