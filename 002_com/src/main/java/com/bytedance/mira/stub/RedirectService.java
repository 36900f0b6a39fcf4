/*
 * Forwards a start request to another service: onStartCommand takes the wrapped intent from
 * EXTRA_TARGET_INTENT, starts that service, then stops itself, and returns the superclass's start
 * mode. An IllegalStateException thrown by startService is logged rather than rethrown. Binding is
 * not supported, so onBind returns null.
 */
package com.bytedance.mira.stub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrino.MiraLogger;

/**
 * 重定向Service，路由到目标Service
 */
public class RedirectService extends Service {
    /**
     * 传递给RedirectService的参数
     */
    public static final class RedirectExtras {
        /**
         * 真正要启动的Intent
         */
        public static final String EXTRA_TARGET_INTENT = "target_intent";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Intent targetIntent = intent.getParcelableExtra(RedirectExtras.EXTRA_TARGET_INTENT);
            if (targetIntent != null) {
                try {
                    startService(targetIntent);
                } catch (IllegalStateException ex) {
                    MiraLogger.e(RedirectService.class.getName(), ex);
                }
            }
        }

        // 关闭自身
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
