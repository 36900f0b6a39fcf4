/*
 * Binder client for a device-id service named by the descriptor string used in both asInterface
 * and getId. asInterface returns an in-process implementation registered under that descriptor
 * when one exists, and otherwise wraps the binder in SamsungDeviceIdProxy. The proxy's getId sends
 * transaction 1 with the interface token and reads back one string.
 */
package com.ralrino;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Binder client for the Samsung device id service.
 */
public interface SamsungDeviceId extends IInterface {

    abstract class SamsungDeviceIdStub extends Binder implements SamsungDeviceId {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Cast an IBinder object into an IDeviceIdService interface, generating a proxy if needed.
         */
        public static SamsungDeviceId asInterface(IBinder obj) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true,
                    "bfdf7f35df3a930f35de4d56b8760d42");
            if (result.isSupported) {
                return (SamsungDeviceId) result.result;
            }
            if (obj == null) {
                return null;
            } else {
                // queryLocalInterface finds an object only when the binder was created in this
                // process with this descriptor; the instanceof test sends a local object of
                // another type on to the proxy path.
                IInterface iin = obj.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                if (iin != null && iin instanceof SamsungDeviceId) {
                    return (SamsungDeviceId) iin;
                }

                // A new proxy is made on each call for a remote binder; nothing is cached.
                return new SamsungDeviceIdProxy(obj);
            }
        }

        public static class SamsungDeviceIdProxy implements SamsungDeviceId {
            public static ChangeQuickRedirect changeQuickRedirect;
            /**
             * The binder given to asInterface; every transaction goes through it, and asBinder
             * returns it.
             */
            public IBinder remote;

            public SamsungDeviceIdProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getId() throws RemoteException {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                        "8a7c66789a7dff91de33b9b337e6de4b");
                if (result.isSupported) {
                    return (String) result.result;
                }
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    // Flags 0 make the call synchronous, so getId blocks until the reply arrives.
                    // A RemoteException from transact or an error from readException reaches the
                    // caller after both parcels are recycled.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }
}
