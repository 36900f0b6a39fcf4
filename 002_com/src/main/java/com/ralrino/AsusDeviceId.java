package com.ralrino;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder client for the ASUS supplementary device id service.
 */
public interface AsusDeviceId extends IInterface {

    abstract class AsusDeviceIdStub extends Binder implements AsusDeviceId {

        /** The service's interface over a binder: its local object, or a proxy over the remote binder; null for none. */
        public static AsusDeviceId asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
            if (iin instanceof AsusDeviceId) {
                return (AsusDeviceId) iin;
            }
            return new AsusDeviceIdProxy(obj);
        }

        public static class AsusDeviceIdProxy implements AsusDeviceId {
            public IBinder remote;

            public AsusDeviceIdProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
