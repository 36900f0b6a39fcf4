/*
 * Returns the Google advertising id and caches it in a static field shared by all callers. The
 * lookup goes through Play services. If that fails or gives an empty id, the value last saved
 * under "google_aid" in the config's preferences is used instead. A fresh id that differs from the
 * saved one is written back, so later failures can still return it.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AdvertisingIdProvider {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Volatile so that the unlocked first check sees a value that was published inside the
     * synchronized block.
     */
    public static volatile String advertisingId;

    public static String getAdvertisingId(final Context context, final AppLogSettings config) {
        // When an installed patch supports this call, its result is returned and the body below is
        // skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, config}, null, changeQuickRedirect, true,
                "6b89f9e9c27ba2d138f61ef677d2274f");
        if (result.isSupported) {
            return (String) result.result;
        }
        // Double-checked locking: only callers that see an empty id take the lock. The second
        // check stops a thread that waited on the lock from repeating the lookup.
        if (TextUtils.isEmpty(advertisingId)) {
            synchronized (AdvertisingIdProvider.class) {
                if (TextUtils.isEmpty(advertisingId)) {
                    String aid = null;
                    try {
                        AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        if (idInfo != null) {
                            aid = idInfo.getId();
                        }
                    } catch (Throwable e) {
                        // Missing Play services classes are ignored silently, and other failures
                        // are printed. In every case aid stays null, so the stored preference is
                        // used.
                        if (e instanceof ClassNotFoundException) {
                        } else if (e instanceof NoClassDefFoundError) {
                        } else {
                            e.printStackTrace();
                        }
                    }

                    if (TextUtils.isEmpty(aid)) {
                        aid = config.preferences.getString("google_aid", null);
                    } else { //保存本次google aid
                        if (!TextUtils.equals(config.preferences.getString("google_aid", null), aid) && !TextUtils.isEmpty(aid) && context != null) {
                            config.preferences.edit().putString("google_aid", aid).apply();
                        }
                    }
                    // If both sources are empty the field stays empty, so the next call tries the
                    // lookup again.
                    advertisingId = aid;
                } else {
                    return advertisingId;
                }
            }
        }
        return advertisingId;
    }
}
