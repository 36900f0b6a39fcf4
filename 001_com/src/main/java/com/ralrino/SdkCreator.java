package com.ralrino;

import android.content.Context;

import com.ss.sys.ces.out.ISdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the security SDK handle for an app id. The handle keeps the device params, session and
 * custom info it is given; reports go to the SDK's native entry, which answers null when its
 * library is not loaded.
 */
public class SdkCreator {
    private SdkCreator() {
    }

    public static ISdk create(Context context, long aid, int storageType) {
        return new Sdk(context.getApplicationContext(), aid, storageType);
    }

    static final class Sdk implements ISdk {
        private static final int META_REPORT = 101;
        final Context context;
        final long aid;
        final int storageType;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Object> customInfo = new HashMap<>();
        volatile String session;

        Sdk(Context context, long aid, int storageType) {
            this.context = context;
            this.aid = aid;
            this.storageType = storageType;
        }

        @Override
        public synchronized void setParams(String key, String value) {
            params.put(key, value);
        }

        @Override
        public void setSession(String session) {
            this.session = session;
        }

        @Override
        public synchronized void setCustomInfo(HashMap<String, Object> info) {
            customInfo.putAll(info);
        }

        @Override
        public void reportNow(String json) {
            com.ss.sys.ces.a.meta(META_REPORT, context, json);
        }
    }
}
