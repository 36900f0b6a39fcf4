package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.LocationUtil;
import com.bytedance.bdlocation.Util;
import com.bytedance.bdlocation.client.BDLocationConfig;

/**
 * 定位结果的本地缓存
 */
public class LocationCache {
    private static final String CACHE_NAME = "BDLocationCache";
    private static final String LOCATION_KEY = "BDLocation";
    private SharedPreferences mSharedPreferences;

    // cached last receive location
    private BDLocation cachedLocation;

    private LocationResponse listener;

    public LocationCache(Context context) {
        mSharedPreferences = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    @Nullable
    public BDLocation getCache() {
        if (cachedLocation == null) {
            cachedLocation = parseLocation(getValue(LOCATION_KEY));
        }

        return cachedLocation;
    }

    public void saveLocation(BDLocation location) {
        // With no location in memory yet, the first save in a process sends no change
        // notification.
        if (cachedLocation != null) {
            int value = LocationUtil.compareLocation(cachedLocation, location);
            // Any compare result other than -1 is passed on to notificationLocationChange.
            if (value != -1) {
                BDLocationConfig.notificationLocationChange(value, cachedLocation, location);
            }
        }

        String json = serializeLocation(location);
        // A null location or failed serialization leaves the stored JSON unchanged.
        if (!TextUtils.isEmpty(json)) {
            putString(LOCATION_KEY, json);
        }
        cachedLocation = new BDLocation(location);
        // The in-memory entry gets type 5, while the persisted JSON keeps the original type.
        cachedLocation.setLocationType(5);
    }

    public void setListener(LocationResponse listener) {
        this.listener = listener;
    }

    @Nullable
    public LocationResponse getListener() {
        return listener;
    }

    private String getValue(String key) {
        return mSharedPreferences.getString(key, "");
    }

    private void putString(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        // apply() writes to disk in the background; the value is readable from the preferences
        // right away.
        editor.apply();
    }

    private BDLocation parseLocation(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            return Util.sGson.fromJson(string, BDLocation.class);
        } catch (Throwable throwable) {
            LogUtil.error("BDLocation", throwable);
        }
        return null;
    }

    private String serializeLocation(BDLocation location) {
        if (location == null) {
            return null;
        }
        try {
            return Util.sGson.toJson(location);
        } catch (Throwable throwable) {
            LogUtil.error("BDLocation", throwable);
        }
        return null;
    }
}
