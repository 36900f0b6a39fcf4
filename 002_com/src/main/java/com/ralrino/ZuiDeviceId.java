/*
 * Binder glue for a service named by the descriptor passed to queryLocalInterface. asInterface
 * returns null for a null binder and an in-process implementation when one is registered under
 * that descriptor. Otherwise it returns a new ZuiDeviceIdProxy that keeps the binder.
 */
package com.ralrino;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Binder client for the ZUI device id service.
 */
public interface ZuiDeviceId extends IInterface {

    abstract class ZuiDeviceIdStub extends Binder implements ZuiDeviceId {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Cast an IBinder object into an IDeviceidInterface interface, generating a proxy if needed.
         */
        public static ZuiDeviceId asInterface(IBinder obj) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true,
                    "307cd98293d5774e1a3c1c1a24c9e809");
            if (result.isSupported) {
                return (ZuiDeviceId) result.result;
            }
            if (obj == null) {
                return null;
            } else {
                // The instanceof check sends a local object of an unrelated type to the proxy path
                // instead.
                IInterface iin = obj.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
                if (iin != null && iin instanceof ZuiDeviceId) {
                    return (ZuiDeviceId) iin;
                }

                return new ZuiDeviceIdProxy(obj);
            }
        }

        public static class ZuiDeviceIdProxy implements ZuiDeviceId {
            public static ChangeQuickRedirect changeQuickRedirect;
            /**
             * Stored binder, returned by asBinder; the proxy defines no calls of its own, so any
             * transaction to the service has to be made on this field.
             */
            public IBinder remote;

            public ZuiDeviceIdProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }

}
