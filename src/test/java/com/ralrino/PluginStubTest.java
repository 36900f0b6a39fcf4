package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;

import com.bytedance.mira.am.PluginActivityManagerProvider;
import com.bytedance.mira.plugin.Plugin;
import com.bytedance.mira.stub.PluginLoaderActivity;
import com.bytedance.ugame.framework.module.r.DynamicR;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plugin activity manager picks the manifest's stubs by launch mode and process, and frees a stopped service's stub;
 * the hooked instrumentation sends a plugin activity that is not ready to the loader.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginStubTest {
    private static final String PKG = "com.example.demoplugin";
    private static final String STUB = "com.bytedance.mira.stub.";

    @Test
    public void stubsFollowLaunchModeAndProcess() {
        Application app = RuntimeEnvironment.getApplication();
        HostContext.setAppContext(app);
        PluginActivityManagerProvider provider = Robolectric.setupContentProvider(PluginActivityManagerProvider.class,
                app.getPackageName() + ".am.PAMP");
        PluginActivityManager am = PluginActivityManager.Stub.asInterface(provider.onBind());
        String host = app.getApplicationInfo().processName;
        String p1 = app.getPackageName() + ":p1";

        assertEquals(STUB + "p0.StubStandardActivity1", am.resolveActivity(activity("A", ActivityInfo.LAUNCH_MULTIPLE, host)).name);
        assertEquals(STUB + "p0.StubSingleTopActivity1", am.resolveActivity(activity("B", ActivityInfo.LAUNCH_SINGLE_TOP, host)).name);
        assertEquals(STUB + "p1.StubSingleTopActivity1", am.resolveActivity(activity("C", ActivityInfo.LAUNCH_SINGLE_TOP, p1)).name);
        assertNull(am.resolveActivity(activity("D", ActivityInfo.LAUNCH_SINGLE_INSTANCE, p1)));

        ServiceInfo target = new ServiceInfo();
        target.packageName = PKG;
        target.name = PKG + ".SyncService";
        target.processName = host;
        target.applicationInfo = app(PKG);
        ServiceInfo stub = am.resolveService(target);
        assertEquals(STUB + "p0.StubService1", stub.name);
        assertTrue(am.isServiceInstalled(stub));
        assertEquals(target.name, am.getServiceInfo(stub).name);
        am.stopService2(stub, target);
        assertNull(am.getServiceInfo(stub));
    }

    @Test
    public void aPluginActivityWaitsInTheLoaderUntilItsPluginIsInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostContext.setAppContext(app);
        DynamicR.init(app); // as BaseChannel.init does
        Field plugins = PluginManager.class.getDeclaredField("plugins");
        plugins.setAccessible(true);
        Object before = plugins.get(PluginManager.getInstance());
        Map<String, Plugin> declared = new ConcurrentHashMap<>();
        declared.put(PKG, new Plugin(new JSONObject().put("packageName", PKG).put("pluginType", Plugin.TYPE_EXTERNAL)));
        plugins.set(PluginManager.getInstance(), declared);
        try {
            MiraHooks.install();
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            game.startActivity(new Intent().setClassName(PKG, PKG + ".MainActivity"));
            MiraHooks.uninstall();
            Intent loader = shadowOf(app).getNextStartedActivity();
            assertEquals(PluginLoaderActivity.class.getName(), loader.getComponent().getClassName());
            assertEquals(PKG + ".MainActivity", ((Intent) loader.getParcelableExtra("target_intent")).getComponent().getClassName());

            PluginLoaderActivity waiting = Robolectric.buildActivity(PluginLoaderActivity.class, loader).setup().get();
            for (int i = 0; i < 100 && !waiting.isFinishing(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(waiting.isFinishing());
            assertEquals("插件未安装", ShadowToast.getTextOfLatestToast());
        } finally {
            plugins.set(PluginManager.getInstance(), before);
        }
    }

    private static ActivityInfo activity(String name, int launchMode, String processName) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = PKG;
        info.name = PKG + "." + name;
        info.launchMode = launchMode;
        info.processName = processName;
        info.applicationInfo = app(PKG);
        return info;
    }

    private static ApplicationInfo app(String packageName) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        return info;
    }
}
