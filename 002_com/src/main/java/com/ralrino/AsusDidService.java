/*
 * Supplies the base device-id service with two things for one vendor service: an explicit Intent
 * naming the service's action, package and class, and a converter. The converter turns an IBinder
 * into an AsusDeviceId and reads a string id from it over a raw Binder transaction. Every method
 * first hands its arguments to PatchProxy and returns the patched result when isSupported is set;
 * it runs its own body only otherwise.
 */
package com.ralrino;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class AsusDidService extends BaseDidService<AsusDeviceId> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public AsusDidService() {
        // The package string given to the base class is also the package of the component built in
        // createServiceIntent.
        super("com.asus.msa.SupplementaryDID");
    }

    @Override
    public ConverterHolder.Converter<AsusDeviceId, String> createConverter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "1939dedb283730b2f7490777d26647af");
        if (result.isSupported) {
            return (ConverterHolder.Converter<AsusDeviceId, String>) result.result;
        }
        return new ConverterHolder.Converter<AsusDeviceId, String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String call(AsusDeviceId service) throws RemoteException {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{service}, this, changeQuickRedirect, false,
                        "0b21e40d6c88f96b1c4a9100b62e780a");
                if (result.isSupported) {
                    return (String) result.result;
                }
                // A null service yields a null id instead of failing on the proxy cast below.
                if (service == null) {
                    return null;
                }
                AsusDeviceId.AsusDeviceIdStub.AsusDeviceIdProxy proxy =
                        (AsusDeviceId.AsusDeviceIdStub.AsusDeviceIdProxy) service;
                // Both parcels come from the pool and go back in the finally block, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String id;
                try {
                    // The token has to come first because the receiving stub checks it before
                    // reading anything; readException then rethrows any error the service wrote,
                    // so the id is read only from a successful reply.
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    proxy.remote.transact(3, data, reply, 0);
                    reply.readException();
                    id = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return id;
            }

            @Override
            public AsusDeviceId asInterface(IBinder binder) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{binder}, this, changeQuickRedirect, false,
                        "def22bef440d5ea51efbf94f26fc29a1");
                if (result.isSupported) {
                    return (AsusDeviceId) result.result;
                }
                return AsusDeviceId.AsusDeviceIdStub.asInterface(binder);
            }
        };
    }

    @Override
    public Intent createServiceIntent(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                "1473debb9694a9384da7252171b6f19e");
        if (result.isSupported) {
            return (Intent) result.result;
        }
        // Setting the component makes the Intent explicit, so it can resolve only to that one
        // service class.
        Intent intent = new Intent();
        intent.setAction("com.asus.msa.action.ACCESS_DID");
        intent.setComponent(new ComponentName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
        return intent;
    }
}
