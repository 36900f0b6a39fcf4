/*
 * Turns a binder for a device identifier service into a Pair holding the open device id and a
 * tracking-limited flag. asInterface wraps the raw binder in the service stub's proxy. call
 * expects that proxy and sends two raw transactions on its remote binder, each with its own
 * request and reply parcels.
 */
package com.ralrino;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class OpenDeviceIdConverter implements ConverterHolder.Converter {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object call(Object t) throws RemoteException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false,
                "08a8766ef2e4fd3a4383eb3dedc6c19a");
        if (result.isSupported) {
            return result.result;
        }
        // A null argument yields null instead of a pair.
        if (t == null) {
            return null;
        }
        // Talks to the service binder directly: transaction 1 reads the id, transaction 2 the tracking-limit flag
        IDeviceIdentifierService.Stub.Proxy proxy = (IDeviceIdentifierService.Stub.Proxy) t;

        String openDeviceId;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token is written first as the service's request header. readException
            // then rethrows any error the service placed in the reply.
            data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            proxy.remote.transact(1, data, reply, 0);
            reply.readException();
            openDeviceId = reply.readString();
        } finally {
            // The parcels are recycled in finally even when transact or readException throws, and
            // that exception then propagates out of call.
            reply.recycle();
            data.recycle();
        }

        boolean trackingLimited;
        Parcel limitData = Parcel.obtain();
        Parcel limitReply = Parcel.obtain();
        try {
            limitData.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            proxy.remote.transact(2, limitData, limitReply, 0);
            limitReply.readException();
            // The flag arrives as an int, and any non-zero value counts as limited.
            trackingLimited = limitReply.readInt() != 0;
        } finally {
            limitReply.recycle();
            limitData.recycle();
        }
        // The id comes first and the flag second, for example ("abc", true).
        return new Pair<>(openDeviceId, trackingLimited);
    }

    @Override
    public Object asInterface(IBinder binder) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{binder}, this, changeQuickRedirect, false,
                "5e62b2c9c512dde4cbb1eb3a12ea9cd9");
        if (result.isSupported) {
            return result.result;
        }
        return IDeviceIdentifierService.Stub.asInterface(binder);
    }
}
