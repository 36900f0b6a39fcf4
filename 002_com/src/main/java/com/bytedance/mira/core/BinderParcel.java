/*
 * Wraps an IBinder so it can be carried inside a Parcel or Bundle: writeToParcel writes it as a
 * strong binder, and CREATOR rebuilds the wrapper by reading that binder back through the
 * package-private Parcel constructor.
 */
package com.bytedance.mira.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于进程间传递IBinder对象的Parcel包装类
 */
public class BinderParcel implements Parcelable {

    private final IBinder mBinder;

    BinderParcel(Parcel in) {
        // The binder must be the first value read, matching the single value writeToParcel writes.
        mBinder = in.readStrongBinder();
    }

    public BinderParcel(IBinder binder) {
        mBinder = binder;
    }

    public IBinder getBinder() {
        return mBinder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStrongBinder(mBinder);
    }

    public static final Parcelable.Creator<BinderParcel> CREATOR
            = new Parcelable.Creator<BinderParcel>() {
        @Override
        public BinderParcel createFromParcel(Parcel in) { return new BinderParcel(in); }
        @Override
        public BinderParcel[] newArray(int size) { return new BinderParcel[size]; }
    };
}
