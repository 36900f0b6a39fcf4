/*
 * Fills in a BaseDidService for the Samsung device id service. It supplies the package name, an
 * explicit service intent, and a converter. The converter first turns a bound IBinder into a
 * SamsungDeviceId through the stub's asInterface, then reads the id by calling getId.
 */
package com.ralrino;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class SamsungDeviceIdSupplier extends BaseDidService<SamsungDeviceId> {

    public static ChangeQuickRedirect changeQuickRedirect;

    public SamsungDeviceIdSupplier() {
        // The package name handed to the base class matches the package used in the service
        // intent.
        super("com.samsung.android.deviceidservice");
    }

    @Override
    public ConverterHolder.Converter<SamsungDeviceId, String> createConverter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9b60befbb34bb82196c6da53053e3c19");
        // A patched converter is returned if one is supported; otherwise each call builds a new
        // anonymous converter.
        return result.isSupported ? (ConverterHolder.Converter) result.result : new ConverterHolder.Converter<SamsungDeviceId, String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public final String call(SamsungDeviceId service) throws RemoteException {
                Object[] args = {service};
                PatchProxyResult proxy = PatchProxy.proxy(args, this, changeQuickRedirect, false, "f6ae6a5d839776abb5534d903a8cdfdb");
                if (proxy.isSupported) {
                    return (String) proxy.result;
                }
                // The cast assumes the object came from the stub's proxy. Any other
                // SamsungDeviceId implementation throws ClassCastException here.
                return ((SamsungDeviceId.SamsungDeviceIdStub.SamsungDeviceIdProxy) service).getId();
            }

            @Override
            public final SamsungDeviceId asInterface(IBinder iBinder) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{iBinder}, this, changeQuickRedirect, false, "ff5298dcd16ceadf4f33d26573b608e8");
                return proxy.isSupported ? (SamsungDeviceId) proxy.result : SamsungDeviceId.SamsungDeviceIdStub.asInterface(iBinder);
            }
        };
    }

    @Override
    public final Intent createServiceIntent(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "861666df25aa28550d8ec05d051c3bdf");
        if (proxy.isSupported) {
            return (Intent) proxy.result;
        }
        Intent intent = new Intent();
        // Naming the package and class makes the intent point only at that one service component.
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        return intent;
    }
}
