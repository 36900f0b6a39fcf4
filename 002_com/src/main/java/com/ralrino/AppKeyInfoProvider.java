/*
 * Reads the UMENG_APPKEY entry from the app's manifest meta-data and stores it under "appkey" in
 * the given JSON object.
 */
package com.ralrino;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppKeyInfoProvider extends BaseInfoLoader {
    public Context context;

    public AppKeyInfoProvider(Context context) {
        super(true, false);
        this.context = context;
    }

    /**
     * Returns true even when the package lookup fails, so a missing key never fails the load.
     */
    @Override
    public boolean load(JSONObject info) throws JSONException {
        String packageName = this.context.getPackageName();
        try {
            PackageManager packageManager = this.context.getPackageManager();
            // GET_META_DATA is required; without it ApplicationInfo.metaData is left null and
            // nothing is written.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String metaKey = "UMENG_APPKEY";
            Bundle bundle = applicationInfo.metaData;

            // metaKey is a non-empty constant, so only a null bundle skips the put; if the key is
            // absent, getString gives null and JSONObject.put with null removes "appkey".
            if (bundle != null && !TextUtils.isEmpty(metaKey))
                info.put("appkey", bundle.getString(metaKey));
        } catch (android.content.pm.PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
        }
        return true;
    }

}
