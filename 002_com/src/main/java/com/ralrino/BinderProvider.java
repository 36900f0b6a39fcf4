/*
 * Exposes a binder to other processes through a content provider's call method. A subclass
 * supplies the binder from onBind, and call wraps it in a BinderParcel stored under the key
 * "binder". The static queryBinder makes that call through a ContentResolver and unwraps the
 * parcel. The query, insert, update, delete and getType methods do nothing and return null or 0.
 */
package com.ralrino;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.bytedance.mira.core.BinderParcel;

public abstract class BinderProvider extends ContentProvider {
    private static final String BUNDLE_BINDER = "binder";
    private static final String METHOD_QUERY_BINDER = "query_binder";

    protected abstract IBinder onBind();

    public boolean onCreate() {
        return false;
    }

    /**
     * Returns null when the provider answers with no bundle, or with no parcel under the key, for
     * example when onBind gave null.
     */
    public static IBinder queryBinder(Context context, Uri contentProviderUri) {
        Bundle callResult = context.getContentResolver().call(contentProviderUri, METHOD_QUERY_BINDER, null, null);
        if (callResult != null) {
            // The bundle is given this class's loader before getParcelable so that the
            // BinderParcel class can be resolved when the bundle is unparcelled.
            callResult.setClassLoader(BinderProvider.class.getClassLoader());
            BinderParcel binderParcel = (BinderParcel) callResult.getParcelable("binder");
            if (binderParcel != null) {
                return binderParcel.getBinder();
            }
        }
        return null;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Answers only the query_binder method; any other method name, or a null binder from onBind,
     * yields a null bundle.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_QUERY_BINDER.equals(method)) {
            IBinder binder = onBind();
            if (binder != null) {
                Bundle result = new Bundle();
                result.putParcelable("binder", new BinderParcel(binder));
                return result;
            }
        }
        return null;
    }
}
