package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;

import com.bytedance.mira.am.PluginActivityManagerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plugin activity manager picks the manifest's stubs by launch mode and process, and frees a stopped service's stub. */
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
