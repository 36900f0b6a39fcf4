/*
 * Activity base whose back press never lets an exception escape: any Throwable from the default
 * back handling is printed, and the activity is finished instead.
 */
package com.ralrino;

import android.support.v4.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SafeBackActivity extends FragmentActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onBackPressed() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6509);
        if (proxy.isSupported) {
            return;
        }
        try {
            super.onBackPressed();
        } catch (Throwable e) {
            e.printStackTrace();
            // Closing the activity keeps a failed back press from leaving the screen in place.
            finish();
        }
    }
}
