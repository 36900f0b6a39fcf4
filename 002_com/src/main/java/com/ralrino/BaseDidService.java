package com.ralrino;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A vendor's device id (OAID) service: the package that ships it, the intent that binds it and how its
 * id is read once bound.
 */
public abstract class BaseDidService<T> {
    /** The package of the vendor's id service. */
    public final String packageName;

    protected BaseDidService(String packageName) {
        this.packageName = packageName;
    }

    public abstract ConverterHolder.Converter<T, String> createConverter();

    public abstract Intent createServiceIntent(Context context);

    /** Whether the device has the vendor's id service. */
    public boolean isSupported(Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Binds the service, reads its id and unbinds; null when the device has no such service, it does not
     * answer within the time or gives no id. Blocks, so it is not called on the main thread.
     */
    public String getId(Context context, long timeoutMillis) {
        if (!isSupported(context)) {
            return null;
        }
        final LinkedBlockingQueue<IBinder> bound = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            if (!context.bindService(createServiceIntent(context), connection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
        } catch (SecurityException e) {
            LogUtils.log("oaid: cannot bind " + packageName, e);
            return null;
        }
        try {
            IBinder binder = bound.poll(timeoutMillis, TimeUnit.MILLISECONDS);
            if (binder == null) {
                return null;
            }
            ConverterHolder.Converter<T, String> converter = createConverter();
            return converter.call(converter.asInterface(binder));
        } catch (Exception e) {
            LogUtils.log("oaid: " + packageName + " gave no id", e);
            return null;
        } finally {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException ignored) {
                // not bound any more
            }
        }
    }
}
