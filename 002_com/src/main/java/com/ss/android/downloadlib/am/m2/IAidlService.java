/*
 * Defines the binder contract for sending an AidlMsg plus an optional ICallback to the remote
 * service, in the usual AIDL shape. Stub is the receiving side: it registers itself under
 * DESCRIPTOR and unpacks transaction 1 into doAction. Proxy is the sending side: it packs the same
 * arguments in the same order and transacts over the remote binder. asInterface picks between a
 * local Stub and a new Proxy, and this is how AidlClient obtains mServerClient.
 */
package com.ss.android.downloadlib.am.m2;

import android.annotation.SuppressLint;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.socialbase.appdownloader.util.DecryptUtils;

import org.json.JSONObject;

public interface IAidlService extends IInterface {
    void doAction(AidlMsg aidlMsg, ICallback iCallback) throws RemoteException;

    public static abstract class Stub extends Binder implements IAidlService {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Interface token checked on both ends. It starts empty and is filled from the "r"
         * settings entry the first time a Stub or Proxy is built, so the two ends match only if
         * their settings produce the same string.
         */
        private static String DESCRIPTOR = "";

        public static class Proxy implements IAidlService {
            public static ChangeQuickRedirect changeQuickRedirect;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                if (TextUtils.isEmpty(Stub.DESCRIPTOR)) {
                    JSONObject downloadSettings = GlobalInfo.getDownloadSettings();
                    String optString = downloadSettings.optString("s");
                    Stub.DESCRIPTOR = DecryptUtils.decrypt(downloadSettings.optString("r"), optString);
                }
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Writes the interface token, then a presence flag (1 with the message, 0 for null),
             * then the message fields, then the callback's binder or null. onTransact reads them
             * in that order.
             */
            public void doAction(AidlMsg aidlMsg, ICallback iCallback) throws RemoteException {
                if (!PatchProxy.proxy(new Object[]{aidlMsg, iCallback}, this, changeQuickRedirect, false, "5751354989a174af399decc4d3b1e6b7").isSupported) {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(Stub.DESCRIPTOR);
                        if (aidlMsg != null) {
                            data.writeInt(1);
                            aidlMsg.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        data.writeStrongBinder(iCallback != null ? iCallback.asBinder() : null);
                        // Flags 0 make this a blocking call that waits for the reply parcel.
                        this.mRemote.transact(1, data, reply, 0);
                        // Rethrows on this side any exception the remote side wrote into the
                        // reply.
                        reply.readException();
                    } finally {
                        // Both parcels go back to the pool even if transact throws.
                        reply.recycle();
                        data.recycle();
                    }
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            if (TextUtils.isEmpty(DESCRIPTOR)) {
                JSONObject downloadSettings = GlobalInfo.getDownloadSettings();
                String optString = downloadSettings.optString("s");
                DESCRIPTOR = DecryptUtils.decrypt(downloadSettings.optString("r"), optString);
            }
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from this process that already implements
         * IAidlService is returned as is, so calls stay direct; any other binder is wrapped in a
         * Proxy.
         */
        public static IAidlService asInterface(IBinder iBinder) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{iBinder}, (Object) null, changeQuickRedirect, true, "b1d70eda2a51c02fa4b06f4729c04e76");
            if (proxy.isSupported) {
                return (IAidlService) proxy.result;
            }
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IAidlService)) ? new Proxy(iBinder) : (IAidlService) queryLocalInterface;
        }

        @SuppressLint({"WrongConstant"})
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i), parcel, parcel2, new Integer(i2)}, this, changeQuickRedirect, false, "0eed56ec90b5b0c2a9b06d42baf3a767");
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            if (i != 1) {
                // 1598968902 is IBinder.INTERFACE_TRANSACTION, the code used to ask a binder for
                // its descriptor. Other codes go to Binder's default handling.
                if (i != 1598968902) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            // Throws SecurityException when the caller's token differs from DESCRIPTOR, so a call
            // with a mismatched interface never reaches doAction.
            parcel.enforceInterface(DESCRIPTOR);
            // The callback binder is wrapped through ICallback.Stub.asInterface, which gives null
            // when the sender passed none.
            doAction(parcel.readInt() != 0 ? (AidlMsg) AidlMsg.CREATOR.createFromParcel(parcel) : null, ICallback.Stub.asInterface(parcel.readStrongBinder()));
            parcel2.writeNoException();
            return true;
        }
    }
}
