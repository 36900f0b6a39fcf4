package com.ralrino;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * How a vendor's id service is read once bound: its binder turned into the service's interface, and
 * the answer read from that.
 */
public final class ConverterHolder {
    private ConverterHolder() {
    }

    public interface Converter<T, R> {
        /** Reads the answer from the bound service; null when there is none. */
        R call(T service) throws RemoteException;

        /** The service's interface over its binder. */
        T asInterface(IBinder binder);
    }
}
