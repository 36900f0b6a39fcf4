/*
 * Carries a plugin's package name and numeric code, filled from JSON by Gson through the
 * serialized names and passed between components as a Parcelable. Writing and reading must keep
 * the same field order, int code first and then the package string. Each non-trivial method first
 * asks the Robust PatchProxy whether a replacement body exists and, if so, returns that result
 * instead of running its own code.
 */
package com.bytedance.ugame.module.update.api.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PluginMessage implements Parcelable {
    /**
     * Robust redirect hook that the PatchProxy calls in this class and its CREATOR consult.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("package_name")
    public String packageName;
    @SerializedName("plugin_code")
    public int pluginCode;

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping either side would make
     * the string read start inside the int's bytes.
     */
    protected PluginMessage(Parcel in) {
        pluginCode = in.readInt();
        packageName = in.readString();
    }


    /**
     * Zero means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, "0f594f6589a2cfbae2b67f877076953c").isSupported) {
            return;
        }
        dest.writeInt(pluginCode);
        dest.writeString(packageName);
    }

    /**
     * Static CREATOR that Android needs to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<PluginMessage> CREATOR = new Parcelable.Creator<PluginMessage>() {

        @Override
        public PluginMessage createFromParcel(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, "1556a31a8db781ff71b88a243970b059");
            if (result.isSupported) {
                return (PluginMessage) result.result;
            }
            return createFromParcelData(in);
        }

        public PluginMessage createFromParcelData(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, "1556a31a8db781ff71b88a243970b059");
            if (result.isSupported) {
                return (PluginMessage) result.result;
            }
            return new PluginMessage(in);
        }

        public PluginMessage[] createArray(int size) {
            return new PluginMessage[size];
        }

        // For size 3 the result is a three-element array of nulls, to be filled by the caller.
        public PluginMessage[] newArray(int size) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, "adadb1a3962b218b3cc4fceea623b595");
            if (result.isSupported) {
                return (PluginMessage[]) result.result;
            }
            return createArray(size);
        }

    };
}
