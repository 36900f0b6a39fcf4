/*
 * Parcelable that pairs a receiver name with its intent filters so that receiver declarations can
 * be sent over the plugin package manager binder. writeToParcel writes the name and then the
 * filter list, and the Parcel constructor reads them back in the same order, so the two must stay
 * in step. The public constructor keeps the defaults of "" and an empty list when it is given an
 * empty name or a null or empty list.
 */
package com.bytedance.mira.pm;

import android.content.IntentFilter;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * broadcast receiver ipc
 */
public class ReceiverInfo implements Parcelable{
    public String  name = "" ;
    public List<IntentFilter> intentFilters = new ArrayList<>();

    public ReceiverInfo (String name, List<IntentFilter> intentFilters){
        if (!TextUtils.isEmpty(name)){
            this.name = name;
        }

        if (null != intentFilters && intentFilters.size() > 0){
            this.intentFilters = intentFilters;
        }
    }

    public ReceiverInfo (Parcel in){
        this.name = in.readString();
        // readList appends into the empty list that the field initializer created, loading
        // IntentFilter through its own class loader.
        in.readList(this.intentFilters,IntentFilter.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeList(intentFilters);
    }

    public static final Parcelable.Creator<ReceiverInfo> CREATOR = new Parcelable.Creator<ReceiverInfo>(){

        @Override
        public ReceiverInfo createFromParcel(Parcel source) {
            return new ReceiverInfo(source);
        }

        @Override
        public ReceiverInfo[] newArray(int size) {
            return new ReceiverInfo[size];
        }
    };
}
