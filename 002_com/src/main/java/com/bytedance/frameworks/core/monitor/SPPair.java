/*
 * Carries a key with a value of any type across processes inside Bundles. The provider returns
 * preference values as lists of these and receives edits the same way, where a null value means
 * removal. The value goes through Parcel.writeValue and readValue, so it must be a type Parcel can
 * marshal, such as strings, boxed primitives or String[]. The parcel constructor reads the fields
 * in the same order writeToParcel writes them.
 */
package com.bytedance.frameworks.core.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SPPair implements Parcelable {
    /**
     * Parcelable needs this CREATOR so that getParcelable and getParcelableArrayList can rebuild
     * instances. createFromParcel and newArray delegate to the helper methods above them.
     */
    public static final Creator<SPPair> CREATOR = new Creator<SPPair>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public SPPair newSPPair(Parcel parcel) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, "1e86b0d9fe78927ca6b79d982e1107e8");
            if (proxy.isSupported) {
                return (SPPair) proxy.result;
            }
            return new SPPair(parcel);
        }

        public SPPair[] newSPPairArray(int size) {
            return new SPPair[size];
        }

        @Override
        public SPPair createFromParcel(Parcel parcel) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, "1e86b0d9fe78927ca6b79d982e1107e8");
            if (proxy.isSupported) {
                return (SPPair) proxy.result;
            }
            return newSPPair(parcel);
        }

        @Override
        public SPPair[] newArray(int size) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, "58e04e14241848d650f474ca414bbc97");
            if (proxy.isSupported) {
                return (SPPair[]) proxy.result;
            }
            return newSPPairArray(size);
        }
    };
    public static ChangeQuickRedirect changeQuickRedirect;
    public String mKey;
    public Object mValue;

    public int describeContents() {
        return 0;
    }

    public SPPair(String key, Object value) {
        this.mKey = key;
        this.mValue = value;
    }

    protected SPPair(Parcel parcel) {
        this.mKey = parcel.readString();
        // Uses SPPair's own class loader, so value classes visible to it can be resolved on the
        // receiving side.
        this.mValue = parcel.readValue(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (!PatchProxy.proxy(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, "f509beb64c10b4991fa456124bd2e75b").isSupported) {
            parcel.writeString(this.mKey);
            parcel.writeValue(this.mValue);
        }
    }
}
