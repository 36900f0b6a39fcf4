package com.ralrino;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the Mira stub services (Stub*Service, ProxyComponent*). MiraHandlerCallback rewrites CREATE_SERVICE so the
 * plugin service is created in the stub's place; a stub that runs on its own binds nothing and stops itself.
 */
public class ProxyComponent extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
