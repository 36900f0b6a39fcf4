/*
 * Binder interface for an open device identifier service. Stub.asInterface returns the in-process
 * implementation when the binder supplies one under the given descriptor; otherwise it wraps the
 * binder in a Proxy, which only keeps and returns that binder.
 */
package com.ralrino;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IDeviceIdentifierService extends IInterface {

  static abstract class Stub extends Binder implements IDeviceIdentifierService {

    public static IDeviceIdentifierService asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface localInterface = obj.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
      // A local interface is used only if it also implements this type; otherwise the binder is
      // treated as remote.
      return ((localInterface != null) && (localInterface instanceof IDeviceIdentifierService))
          ? ((IDeviceIdentifierService) localInterface)
          : new Proxy(obj);
    }


    public static class Proxy implements IDeviceIdentifierService {

      public IBinder remote;

      public Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override public IBinder asBinder() {
        return this.remote;
      }

    }
  }

}
