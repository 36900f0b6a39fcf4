/*
 * Builds the JSON string describing a download's extra data, unless the patch proxy returns its
 * own string first.
 */
package com.ss.android.downloadlib.utils;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDataAdapterUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String generateDownloadExtra(String extra, String notificationJumpUrl, boolean showToast,
            String businessType) {
        // The boolean reaches the proxy boxed as a Byte, 1 for true and 0 for false.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{extra, notificationJumpUrl,
                new Byte(showToast ? (byte) 1 : (byte) 0), businessType}, null,
                changeQuickRedirect, true, "b94573135dc14e5125b5fc9605a27f42");
        if (result.isSupported) {
            return (String) result.result;
        }
        JSONObject jb = new JSONObject();
        try {
            jb.put("extra", extra);
            // For example ("a", "", true, "b") gives
            // {"extra":"a","show_toast":true,"business_type":"b"}.
            if (!TextUtils.isEmpty(notificationJumpUrl)) {
                jb.put("notification_jump_url", notificationJumpUrl);
            }
            jb.put("show_toast", showToast);
            // A null businessType or extra leaves its key absent, since org.json's put removes a
            // name given a null value.
            jb.put("business_type", businessType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jb.toString();
    }
}
