/*
 * Defines the binder contract the remote side uses to deliver a result AidlMsg back to the caller,
 * with the same Stub and Proxy layout as IAidlService. A caller subclasses Stub and implements
 * onCallback, and its binder travels inside IAidlService.doAction. The other side wraps that
 * binder with asInterface and calls onCallback, which Proxy packs as transaction 1 and Stub
 * unpacks in onTransact.
 */
package com.ss.android.downloadlib.am.m2;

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

public interface ICallback extends IInterface {
    void onCallback(AidlMsg aidlMsg) throws RemoteException;

    public static abstract class Stub extends Binder implements ICallback {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Filled from the "t" settings entry on the first Stub or Proxy construction. It is
         * separate from IAidlService's descriptor, so each interface checks its own token.
         */
        private static String DESCRIPTOR = "";
        /**
         * Code of the only call. The proxy and onTransact use the literal 1, which must stay equal
         * to this value.
         */
        static final int TRANSACTION_onCallback = 1;

        public static class Proxy implements ICallback {
            public static ChangeQuickRedirect changeQuickRedirect;
            private IBinder mRemote;

            /**
             * Returns the token currently held by Stub, which stays empty until some Stub or Proxy
             * constructor has filled it.
             */
            public String getInterfaceDescriptor() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1bd003ee854072cb7485da5539be5b13");
                return proxy.isSupported ? (String) proxy.result : Stub.DESCRIPTOR;
            }

            /**
             * The remote binder is kept for every transaction, and asBinder hands it back so the
             * callback can be passed on again.
             */
            Proxy(IBinder iBinder) {
                if (TextUtils.isEmpty(Stub.DESCRIPTOR)) {
                    JSONObject downloadSettings = GlobalInfo.getDownloadSettings();
                    String optString = downloadSettings.optString("s");
                    Stub.DESCRIPTOR = DecryptUtils.decrypt(downloadSettings.optString("t"), optString);
                }
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Writes the token, a 1 or 0 presence flag, and the message fields when present. Flags
             * 0 mean the caller waits until the receiving onCallback returns.
             */
            public void onCallback(AidlMsg aidlMsg) throws RemoteException {
                if (!PatchProxy.proxy(new Object[]{aidlMsg}, this, changeQuickRedirect, false, "9bb4980395d142d726c3bca47382c93c").isSupported) {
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
                        this.mRemote.transact(1, data, reply, 0);
                        // Exceptions the receiver wrote into the reply are rethrown here.
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * attachInterface registers this object under DESCRIPTOR so queryLocalInterface can find
         * it from this process, so the descriptor must be filled before that call.
         */
        public Stub() {
            if (TextUtils.isEmpty(DESCRIPTOR)) {
                JSONObject downloadSettings = GlobalInfo.getDownloadSettings();
                String optString = downloadSettings.optString("s");
                DESCRIPTOR = DecryptUtils.decrypt(downloadSettings.optString("t"), optString);
            }
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * An in-process binder that implements ICallback comes back unchanged; other binders are
         * wrapped in Proxy, and null stays null.
         */
        public static ICallback asInterface(IBinder iBinder) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{iBinder}, (Object) null, changeQuickRedirect, true, "62a19b8bd4eff2c96227fc7ac6045fbe");
            if (proxy.isSupported) {
                return (ICallback) proxy.result;
            }
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ICallback)) ? new Proxy(iBinder) : (ICallback) queryLocalInterface;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i), parcel, parcel2, new Integer(i2)}, this, changeQuickRedirect, false, "f4765cf4584459135e91a2b07f0063f7");
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            // Reads in the order Proxy.onCallback writes: token check, presence flag, then the
            // message when the flag is non-zero.
            if (i == 1) {
                parcel.enforceInterface(DESCRIPTOR);
                onCallback(parcel.readInt() != 0 ? (AidlMsg) AidlMsg.CREATOR.createFromParcel(parcel) : null);
                // Marks success so the proxy's readException returns normally.
                parcel2.writeNoException();
                return true;
            } else if (i != 1598968902) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
        }
    }
}
