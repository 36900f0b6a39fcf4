/*
 * Holds descriptive data about an app, such as its name, icon, package, version, developer and
 * permission pairs, and derives one id from its two numeric ids. The instance getId defers to the
 * static overload, which other code can also call without an instance.
 */
package com.ss.android.downloadlib.addownload.model;

import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class AppInfoX {
    public static ChangeQuickRedirect changeQuickRedirect;

    public long cid;
    public long convertId;
    public String appName;
    public String appIcon;
    public String appDesc;
    public String packageName;

    public String privacyPolicyUrl;
    public String developer;
    public String versionName;
    public int versionCode;

    /**
     * Final and created empty, so callers fill this list in place instead of replacing it.
     */
    public final List<Pair<String, String>> permissions = new ArrayList<>();

    public long getId() {
        // When the Robust proxy reports isSupported, its result is returned instead of the
        // method's own logic.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "6a800afc25a228a83fd766e7526dccc3");
        if (result.isSupported) {
            return (Long) result.result;
        }
        return getId(convertId, cid);
    }

    /**
     * A positive convertId wins, otherwise cid is returned unchanged; for example convertId 0 or
     * -1 with cid 7 gives 7.
     */
    public static long getId(long convertId, long cid) {
        return convertId > 0 ? convertId : cid;
    }
}
