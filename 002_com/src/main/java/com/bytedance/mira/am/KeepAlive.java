/*
 * Provides a Service that static start()/stop() helpers launch and end through the HostContext
 * application context. While it runs, it holds foreground state with an empty Notification under
 * ID 32. When AndroidPlatform.needsForegroundService() reports true, onCreate first starts
 * InnerService. InnerService takes foreground with the same ID and then stops itself at once. Each
 * service calls stopForeground(true) in onDestroy, which also removes its notification.
 */
package com.bytedance.mira.am;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrino.AndroidPlatform;
import com.ralrino.HostContext;
import com.ralrino.Logger;

public class KeepAlive extends Service {

    private static final String TAG = "KeepAlive";
    private static final int NOTIFICATION_ID = 32;

    public static void start() {
        Logger.d("mira/pam", TAG + " start " + TAG);
        Intent intent = new Intent(HostContext.getAppContext(), KeepAlive.class);
        HostContext.getAppContext().startService(intent);
    }

    public static void stop() {
        Logger.d("mira/pam", TAG + " stop " + TAG);
        Intent intent = new Intent(HostContext.getAppContext(), KeepAlive.class);
        HostContext.getAppContext().stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i("mira/pam", TAG + " onCreate");

        // InnerService is started before this service calls startForeground, and both use
        // NOTIFICATION_ID.
        if (AndroidPlatform.needsForegroundService()) {
            Logger.d("mira/pam", TAG + " start InnerService with startForeground");
            Intent intent = new Intent(this, InnerService.class);
            startService(intent);
        }
        startForeground(NOTIFICATION_ID, new Notification());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("mira/pam", TAG + " onDestroy");
        stopForeground(true);
    }

    public static final class InnerService extends Service {

        private static final String TAG = "InnerService";

        @Override
        public void onCreate() {
            super.onCreate();
            Logger.i("mira/pam", TAG + " onCreate, then startForeground, then stopSelf");
            startForeground(NOTIFICATION_ID, new Notification());
            // Stopping right after startForeground means InnerService ends by itself after a
            // single foreground call.
            stopSelf();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            Logger.i("mira/pam", TAG + " onDestroy");
            stopForeground(true);
        }
    }
}
