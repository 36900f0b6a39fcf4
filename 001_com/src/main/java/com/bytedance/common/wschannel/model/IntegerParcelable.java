/*
 * Carries one immutable int across Android Parcel boundaries: writeToParcel writes it and the
 * Parcel constructor reads it back, so the two must stay in the same order and type. Each method
 * whose body calls PatchProxy.proxy first does so; when it reports isSupported, that method
 * returns the proxy's result or skips its own body.
 */
package com.bytedance.common.wschannel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class IntegerParcelable implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * createFromParcel passes through createFromParcel_2, so an incoming parcel can meet two proxy
     * checks before the Parcel constructor runs.
     */
    public static final Creator<IntegerParcelable> CREATOR = new Creator<IntegerParcelable>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public IntegerParcelable createFromParcel_2(Parcel parcel) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 1801);
            return (IntegerParcelable) (proxy.isSupported ? proxy.result : new IntegerParcelable(parcel));
        }

        public IntegerParcelable[] newArray(int size) {
            return new IntegerParcelable[size];
        }

        public Object[] newArray_2(int size) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{size}, this, changeQuickRedirect, false, 1802);
            return proxy.isSupported ? (Object[]) proxy.result : this.newArray(size);
        }

        public IntegerParcelable createFromParcel(Parcel parcel) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 1803);
            return proxy.isSupported ? (IntegerParcelable) proxy.result : this.createFromParcel_2(parcel);
        }
    };
    /**
     * Set once in either constructor and never changed afterwards.
     */
    private final int mData;

    public IntegerParcelable(int data) {
        this.mData = data;
    }

    /**
     * Reads exactly one int, mirroring the single writeInt in writeToParcel.
     */
    protected IntegerParcelable(Parcel parcel) {
        this.mData = parcel.readInt();
    }

    public int getData() {
        return this.mData;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // When the proxy reports isSupported, nothing is written to the parcel here.
        if (!PatchProxy.proxy(new Object[]{parcel, flags}, this, changeQuickRedirect, false, 1800).isSupported) {
            parcel.writeInt(this.mData);
        }
    }
}
