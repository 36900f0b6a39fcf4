/*
 * Fetches a key-value config map from NpthCore's map provider and passes it to
 * ConfigUpdater.apply. A null map, an empty map or a provider that throws instead reposts this
 * same task on its Handler after the retry delay, so it runs again until a non-empty map is
 * applied.
 */
package com.ralrino;

import android.content.Context;
import android.os.Handler;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

public class ConfigFetchTask extends DelayedTask {

    public static ChangeQuickRedirect changeQuickRedirect;

    private Context mContext;

    ConfigFetchTask(Handler handler, long j, long j2, Context context) {
        super(handler, j, j2);
        this.mContext = context;
    }

    @Override
    public void run() {
        Map map;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "73abd813bf1752253577f7c2c9b7ca9a").isSupported) {
            return;
        }
        try {
            map = NpthCore.getConfig().getMapProvider().getMap();
        } catch (Throwable unused) {
            map = null;
        }
        try {
            if (map != null && !MapUtils.isEmpty(map)) {
                // If apply throws, the error is swallowed and no retry is scheduled.
                ConfigUpdater.getInstance().apply(map);
            } else {
                postWithDelay(getRetryDelay());
            }
        } catch (Throwable unused2) {
        }
    }
}
