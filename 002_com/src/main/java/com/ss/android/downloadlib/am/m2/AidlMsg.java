/*
 * Carries one request or reply across the binder as a Parcelable holding an action code, a status
 * code, a data string, the sender's package, extra sender info and a host version code.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. CREATOR is
 * what both binder stubs use to rebuild messages on the receiving side.
 */
package com.ss.android.downloadlib.am.m2;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AidlMsg implements Parcelable {
    public static final Creator<AidlMsg> CREATOR = new Creator<AidlMsg>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public AidlMsg createFromParcel(Parcel parcel) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, "ca89497684f5c705d0ba6af2cd48d29a");
            return proxy.isSupported ? (AidlMsg) proxy.result : new AidlMsg(parcel);
        }

        public AidlMsg[] newArray(int i) {
            return new AidlMsg[i];
        }
    };
    public static ChangeQuickRedirect changeQuickRedirect;
    public int action;
    public int code;
    public int hostVersionCode;
    public String data = "";
    public String sourceApk = "";
    public String sourceApkInfo = "";

    public int describeContents() {
        return 0;
    }

    public AidlMsg() {
    }

    public String toString() {
        return "";
    }

    /**
     * Field order is action, code, data, sourceApk, sourceApkInfo, hostVersionCode. Changing it on
     * one side only corrupts every message the other side reads.
     */
    public void writeToParcel(Parcel parcel, int i) {
        if (!PatchProxy.proxy(new Object[]{parcel, new Integer(i)}, this, changeQuickRedirect, false, "3c2841307ad4bcc3267f8aecec0bc7fe").isSupported) {
            parcel.writeInt(this.action);
            parcel.writeInt(this.code);
            parcel.writeString(this.data);
            parcel.writeString(this.sourceApk);
            parcel.writeString(this.sourceApkInfo);
            parcel.writeInt(this.hostVersionCode);
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes. Strings written as null come back as null,
     * so data may be null after a round trip.
     */
    protected AidlMsg(Parcel parcel) {
        this.action = parcel.readInt();
        this.code = parcel.readInt();
        this.data = parcel.readString();
        this.sourceApk = parcel.readString();
        this.sourceApkInfo = parcel.readString();
        this.hostVersionCode = parcel.readInt();
    }

    /**
     * Equality looks only at action, code and data. Two messages that differ only in sender fields
     * or hostVersionCode compare equal.
     */
    public boolean equals(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "8ee0edd149420ed7dfa00a66682bd025");
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AidlMsg aidlMsg = (AidlMsg) obj;
        if (this.action != aidlMsg.action || this.code != aidlMsg.code) {
            return false;
        }
        return this.data != null ? this.data.equals(aidlMsg.data) : aidlMsg.data == null;
    }

    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "da7f1b2946abc9996d603fc0b86ff3a1");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Uses the same three fields as equals. For action 2, code 3 and null data the result is
        // (2*31+3)*31+0 = 2015.
        return ((this.action * 31) + this.code) * 31 + (this.data != null ? this.data.hashCode() : 0);
    }
}
