/*
 * Holds one HTTP header as an immutable name/value pair that can be sent through an Android
 * Parcel, sorted by name and used as a hash key. writeToParcel writes the name and then the value,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order. Most
 * methods first call PatchProxy.proxy and return its result when isSupported is true; otherwise
 * the plain logic below runs.
 */
package com.ss.android.socialbase.downloader.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class HttpHeader implements Parcelable, Comparable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String name;
    private final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Reads the name before the value to match the write order in writeToParcel; swapping either
     * side would exchange the two fields after a round trip.
     */
    protected HttpHeader(Parcel parcel) {
        this.name = parcel.readString();
        this.value = parcel.readString();
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // When the proxy reports that it handled the call, nothing is written to the parcel here.
        if (PatchProxy.proxy(new Object[]{parcel, new Integer(i)}, this, changeQuickRedirect, false, "32223caa6fb4188c35b3f1efb0335745").isSupported) {
            return;
        }
        parcel.writeString(this.name);
        parcel.writeString(this.value);
    }

    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "4016962e6179a99038311b2b98319f46");
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Ordering uses only the name and ignores the value, so ("Accept","a") and ("Accept","b")
        // compare as 0 even though equals treats them as different; any argument that is not an
        // HttpHeader yields 1.
        if (!(obj instanceof HttpHeader)) {
            return 1;
        }
        if (TextUtils.equals(this.name, ((HttpHeader) obj).getName())) {
            return 0;
        }
        // A header without a name sorts first
        if (this.name == null) {
            return -1;
        }
        if (((HttpHeader) obj).getName() == null) {
            return 1;
        }
        // String.compareTo can return any magnitude, for example "a".compareTo("c") is -2; the
        // branches below reduce it to -1, 0 or 1.
        int compareTo = this.name.compareTo(((HttpHeader) obj).getName());
        if (compareTo > 0) {
            return 1;
        }
        return compareTo < 0 ? -1 : 0;
    }

    public boolean equals(Object obj) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "b01cf71969b7e0115c50c0abca954dec");
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (this == obj) {
            return true;
        }
        // Requires exactly the same class, so a subclass instance never equals a plain HttpHeader;
        // TextUtils.equals counts two null fields as equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        HttpHeader httpHeader = (HttpHeader) obj;
        return TextUtils.equals(this.name, httpHeader.name) && TextUtils.equals(this.value, httpHeader.value);
    }

    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6685c7f20bbca545a04827f552a54ef7");
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Combines the field hashes as name*31+value, using 0 for a null field, so headers that
        // equals matches get the same hash.
        return ((this.name == null ? 0 : this.name.hashCode()) * 31) + (this.value != null ? this.value.hashCode() : 0);
    }

    public static final Parcelable.Creator<HttpHeader> CREATOR = new Parcelable.Creator<HttpHeader>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        // Builds the header directly through the Parcel constructor; createFromParcel below calls
        // this after its own proxy check.
        public HttpHeader createFromParcel_2(Parcel parcel) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, "6ba6782a20a890bdc4bf0f97b00d64e5");
            return result.isSupported ? (HttpHeader) result.result : new HttpHeader(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public HttpHeader[] newArray(int i) {
            return new HttpHeader[i];
        }

        @Override // android.os.Parcelable.Creator
        public HttpHeader createFromParcel(Parcel parcel) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, "6ba6782a20a890bdc4bf0f97b00d64e5");
            return result.isSupported ? (HttpHeader) result.result : createFromParcel_2(parcel);
        }

        // Falls back to newArray, which returns an array of i null slots.
        public Object[] newArray_2(int i) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, "2d4820e41996ec0ef925766044803e98");
            return result.isSupported ? (Object[]) result.result : newArray(i);
        }
    };
}
