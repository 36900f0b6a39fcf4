/*
 * Serves as a cross-process entry point that holds no table data and is used only through call().
 * The "query" method reads the stored patch keys from the SharedPreferences named by
 * HotfixManager's config. The "notify" method fires a change notification on this package's
 * ".frankie" content URI. The "clear" method blanks the patch key. Both the query and clear paths
 * need HotfixManager's config to be set first; until then they only log an error. The standard
 * query, insert, update and delete overrides are stubs that return null or 0.
 */
package com.bytedance.frankie.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ralrino.HotfixManager;

public class FrankieProvider extends ContentProvider {
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Method names are matched exactly and are case-sensitive; an unknown name falls through
        // to the null return.
        if ("query".equals(method)) {
            return queryInfo();
        } else if ("notify".equals(method)) {
            notifySubProcess();
        } else if ("clear".equals(method)) {
            clearPatchKey();
        }
        // Only "query" yields a Bundle; "notify", "clear" and unknown methods all return null to
        // the caller.
        return null;
    }

    private Bundle queryInfo() {
        if (HotfixManager.getInstance().getConfig() == null) {
            Log.e("Frankie", "main process not ready, please wait main process notify!");
            // Returning null here tells the caller the config is not ready yet, as opposed to an
            // empty result.
            return null;
        }
        Bundle bundle = new Bundle();
        SharedPreferences preferences =
                getContext().getSharedPreferences(HotfixManager.getInstance().getConfig().getPreferenceName(), Context.MODE_PRIVATE);
        // If the version key is absent it comes back as null, while an absent patch key comes back
        // as "".
        bundle.putString("patch_sdk_version_key", preferences.getString("patch_sdk_version_key", null));
        bundle.putString("patch_sdk_key", preferences.getString("patch_sdk_key", ""));
        return bundle;
    }

    private void notifySubProcess() {
        try {
            // The URI is the package name plus ".frankie". Observers registered on it in any
            // process are notified, and the null second argument means no observer is skipped.
            Uri uri = Uri.parse("content://" + getContext().getPackageName() + ".frankie");
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            Log.e("Frankie", "notifySubProcess failed! " + Log.getStackTraceString(e));
        }
    }

    /**
     * Does nothing when the HostContext config is not set yet. Stores an empty string rather than removing
     * the key, so a later query returns "" for it, and commit() writes synchronously.
     */
    private void clearPatchKey() {
        if (HotfixManager.getInstance().getConfig() == null) {
            Log.e("Frankie", "main process not ready, please wait main process notify!");
            return;
        }
        SharedPreferences.Editor editor = getContext().getSharedPreferences(HotfixManager.getInstance().getConfig().getPreferenceName(),
                Context.MODE_PRIVATE).edit();
        editor.putString("patch_sdk_key", "");
        editor.commit();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
