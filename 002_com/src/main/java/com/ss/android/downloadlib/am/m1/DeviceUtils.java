/*
 * Derives a device identifier from the Android ID in the secure settings table and turns it into a
 * digest string. getImeiMd5 reads the ID through getDeviceId, hashes it with DigestUtils using MD5
 * and renders the bytes through BinStr. Each public method first asks the Robust PatchProxy
 * whether a patch handles the call, and if one does it returns the patched result instead.
 */
package com.ss.android.downloadlib.am.m1;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.downloadlib.addownload.GlobalInfo;

public class DeviceUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Any exception from hashing or rendering yields null rather than propagating. An empty ID is
     * still hashed.
     */
    public static String getImeiMd5(Context context) {
        String obj;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, (Object) null, changeQuickRedirect, true, "227d3bee572345c63b67f845f28ac438");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            obj = toHexReadable(DigestUtils.get(getDeviceId(), "MD5"));
        } catch (Exception e) {
            obj = null;
        }
        return obj;
    }

    public static String getDeviceId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, "040bcba643a82cb3071710a66dd0ba2e");
        // Uses the application context held by GlobalInfo.
        return proxy.isSupported ? (String) proxy.result : getDeviceId(GlobalInfo.getContext());
    }

    /**
     * Read failures are printed and swallowed, and a null or empty Android ID comes back as "". So
     * the unpatched path returns either a non-empty ID or "", never null.
     */
    public static String getDeviceId(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, (Object) null, changeQuickRedirect, true, "cdda56fef94c170d7ecd0ca57bff2b77");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(androidId) ? "" : androidId;
    }

    public static String toHexReadable(byte[] bytes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bytes}, (Object) null, changeQuickRedirect, true, "a7e5906d1d817cb95c05be1f18d62c84");
        return proxy.isSupported ? (String) proxy.result : BinStr.byte2str(bytes);
    }
}
