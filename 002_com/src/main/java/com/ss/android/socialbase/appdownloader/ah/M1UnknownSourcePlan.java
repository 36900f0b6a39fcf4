/*
 * Builds an Intent that opens the system security settings screen. The plan is constructed with no
 * setting and no jump path, and the Intent it builds uses neither.
 */
package com.ss.android.socialbase.appdownloader.ah;

import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class M1UnknownSourcePlan extends AbsDevicePlan {
    public static ChangeQuickRedirect changeQuickRedirect;

    public M1UnknownSourcePlan(Context context) {
        super(context, null, null);
    }

    @Override
    public Intent getJumpIntent() {
        // When a hot patch is registered for this method, the patch's result replaces the body
        // below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0384d0a9807f51f36b5cf2c395b0678a");
        if (proxy.isSupported) {
            return (Intent)proxy.result;
        }
        Intent intent = new Intent("android.settings.SECURITY_SETTINGS");
        // FLAG_ACTIVITY_NEW_TASK, so the Intent can be started from a non-Activity context.
        intent.addFlags(268435456);
        // FLAG_ACTIVITY_NO_HISTORY and FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keep the settings screen
        // off the back stack and out of recents.
        intent.addFlags(1073741824);
        intent.addFlags(8388608);
        return intent;
    }
}
