package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the last patch list MossController applied (preferences "moss_storage"), for the SDK version it was
 * fetched for; a list kept for another SDK version is not loaded.
 */
public class MossStorage {
    private static final String PREFS = "moss_storage";
    private static final String KEY_INFOS = "fetch_infos";
    private static final String KEY_VERSION = "version_code";
    private static volatile String updateVersionCode;

    public static void setUpdateVersionCode(String versionCode) {
        updateVersionCode = versionCode;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static List<MossFetchInfo> loadFetchInfos(Context context) {
        List<MossFetchInfo> infos = new ArrayList<>();
        SharedPreferences prefs = prefs(context);
        if (updateVersionCode == null || !updateVersionCode.equals(prefs.getString(KEY_VERSION, null))) {
            return infos;
        }
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_INFOS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                infos.add(new MossFetchInfo(item.optString("version"), item.optString("urls"), item.optString("md5")));
            }
        } catch (Exception e) {
            Log.e(LogTags.TAG, "saved moss list unreadable", e);
        }
        return infos;
    }

    public static void saveFetchInfos(Context context, List<MossFetchInfo> infos) {
        JSONArray array = new JSONArray();
        try {
            for (MossFetchInfo info : infos) {
                array.put(new JSONObject().put("version", info.getVersionCode()).put("urls", info.getUrls())
                        .put("md5", info.getMd5()));
            }
        } catch (Exception e) {
            Log.e(LogTags.TAG, "cannot save the moss list", e);
        }
        prefs(context).edit().putString(KEY_INFOS, array.toString()).putString(KEY_VERSION, updateVersionCode).apply();
    }

    public static void clearStorage(Context context) {
        prefs(context).edit().clear().apply();
    }
}
