/*
 * Builds a jump Intent whose action and three extra names come from setting values decrypted with
 * a single key. The extras carry the jump path given at construction, a match-all MIME pattern and
 * a true flag, and the Intent starts in a fresh task.
 */
package com.ss.android.socialbase.appdownloader.ah;

import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.socialbase.appdownloader.util.DecryptUtils;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

public class V3DevicePlan extends AbsDevicePlan {
    public static ChangeQuickRedirect changeQuickRedirect;

    public V3DevicePlan(Context context, DownloadSetting downloadSetting, String jumpPath) {
        super(context, downloadSetting, jumpPath);
    }

    @Override
    public Intent getJumpIntent() {
        // A registered hot patch can supply the Intent in place of the code below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9a0a614ad3e1161ea60d1adb20e3ea1d");
        if (proxy.isSupported) {
            return (Intent)proxy.result;
        }
        // Intent extras and action are stored encrypted in the settings
        String decryptKey = this.mSetting.optString("s");
        String pathExtraKey = DecryptUtils.decrypt(this.mSetting.optString("ag"), decryptKey);
        String typeExtraKey = DecryptUtils.decrypt(this.mSetting.optString("ah"), decryptKey);
        String flagExtraKey = DecryptUtils.decrypt(this.mSetting.optString("ai"), decryptKey);
        String action = DecryptUtils.decrypt(this.mSetting.optString("aj"), decryptKey);
        Intent intent = new Intent();
        // The decrypted names decide which extras the target reads, and mJumpPath is passed
        // through unchanged.
        intent.putExtra(pathExtraKey, this.mJumpPath);
        intent.putExtra(typeExtraKey, "*/*");
        intent.putExtra(flagExtraKey, true);
        intent.setAction(action);
        // FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK starts the target in a new
        // task and clears any existing task for it.
        intent.addFlags(268435456);
        intent.addFlags(32768);
        return intent;
    }
}
