/*
 * Activity that opens realOpenKllk2Market with the package name and id from its intent, finishing
 * at once if either is missing; setting "ab" decides whether it stays open afterwards.
 */
package com.ss.android.downloadlib.activity;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.utils.OpenAppUtils;
import com.ss.android.socialbase.appdownloader.AppDownloadUtils;

import org.json.JSONObject;

public class JumpKllkActivity extends TTDelegateActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    protected void handleIntent() {
        // A supported patch proxy means a patch handled the call, so the body is skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6d0bd3a6a28ea388f9de084c9670d10f").isSupported) {
            return;
        }
        if (getIntent() == null) {
            AppDownloadUtils.safeFinish(this);
            return;
        }
        String pkgName = getIntent().getStringExtra("p");
        long creativeId = getIntent().getLongExtra("id", 0);
        // A missing "id" reads as 0, so it counts as absent like an empty "p".
        if (TextUtils.isEmpty(pkgName) || creativeId == 0) {
            AppDownloadUtils.safeFinish(this);
            return;
        }
        JSONObject downloadSettings = GlobalInfo.getDownloadSettings();
        // Only "ab" equal to 1 passes true and keeps the activity open; 0 or absent finishes
        // immediately.
        int dpSdk = downloadSettings.optInt("ab", 0);
        OpenAppUtils.realOpenKllk2Market(this, pkgName, creativeId, dpSdk == 1);
        if (dpSdk != 1) {
            AppDownloadUtils.safeFinish(this);
        }
    }

    @Override
    protected void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0280e09c2ae6c3326f4db43d244009a1").isSupported) {
            return;
        }
        super.onPause();
        // An activity left open by "ab" still closes here once it loses focus.
        AppDownloadUtils.safeFinish(this);
    }
}
