/*
 * Stores the process-wide Application and, on the first initApp call, registers the shared
 * activity lifecycle observer if this is the main process. Later calls only replace the stored
 * Application. When PatchProxy reports a call as supported, its result replaces the method body.
 */
package com.ss.android.message;

import android.app.Application;

import com.bytedance.common.push.ActivityLifecycleObserver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.message.util.ToolUtils;

public class AppProvider {
  public static ChangeQuickRedirect changeQuickRedirect;

  private static Application app;
  private static boolean mRegisteredActivityLifecycleCallback = false;

  public static void initApp(Application application) {
    if (PatchProxy.proxy(new Object[] {application}, null, changeQuickRedirect, true, 11149).isSupported) return;
    app = application;
    if (mRegisteredActivityLifecycleCallback) {
      return;
    }
    // The flag is set before the process check, so in a non-main process no later call registers
    // the observer either.
    mRegisteredActivityLifecycleCallback = true;
    if (!ToolUtils.isMainProcess(app)) {
      return;
    }
    app.registerActivityLifecycleCallbacks(ActivityLifecycleObserver.getIns());
  }

  public static Application getApp() { return app; }

  public static int getTargetSdkVersion() {
    PatchProxyResult patch = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11150);
    if (patch.isSupported) {
      return (Integer) patch.result;
    }
    // This relies on initApp having run first; before that getApp returns null and this line
    // throws a NullPointerException.
    int targetSdkVersion =
        AppProvider.getApp().getApplicationInfo().targetSdkVersion;
    return targetSdkVersion;
  }
}
