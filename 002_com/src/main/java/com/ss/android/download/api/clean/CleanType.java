/*
 * Models one junk-cleaning category: an integer type code, inherited base-group data, and a map
 * from string keys to per-app cache entries. The data moves two ways: as JSON through toJson and
 * parse, and as a Parcel through writeToParcel and the Parcel constructor reached via CREATOR.
 * Each way handles the superclass data first, then the type, then the map. Most methods first let
 * the Robust PatchProxy answer the call and return its result if a patch supports it.
 */
package com.ss.android.download.api.clean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanType extends BaseCleanGroup implements Parcelable {

    /**
     * Source-retained, so it only marks int values at compile time; every code is negative, and
     * getName maps each one to a label.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int APK = -1;
        int LOG = -2;
        int CACHE = -3;
        int REMAIN = -4;
        int OTHERS = -5;
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Expected to hold a Type code; any other value, including the default 0, makes getName return
     * an empty string.
     */
    private int type;

    /**
     * Keyed by the same strings used in JSON and in the parcel; the getter returns this map
     * itself, so changes made by callers appear in toJson and writeToParcel.
     */
    private Map<String, CleanAppCache> appCacheItems = new HashMap<String, CleanAppCache>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<String, CleanAppCache> getAppCacheItems() {
        return appCacheItems;
    }

    public CleanType() {

    }

    /**
     * Picks a fixed Chinese display label by type code; for example -3 (CACHE) gives the app-cache
     * label, while an unknown code falls to default and gives the empty string.
     */
    @Override
    public String getName() {
        String desc = "";
        switch (type) {
            case Type.APK:
                desc = "无用的安装包";
                break;
            case Type.LOG:
                desc = "广告垃圾";
                break;
            case Type.CACHE:
                desc = "应用缓存垃圾";
                break;
            case Type.REMAIN:
                desc = "卸载残留垃圾";
                break;
            case Type.OTHERS:
                desc = "系统盘垃圾";
                break;
            default:
                break;
        }
        return desc;
    }

    @Override
    public JSONObject toJson() {
        // Robust hot-patch hook: a loaded patch may replace this method's result
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "279e76b2f508eab77742280be58a15c0");
        if (result.isSupported) {
            return (JSONObject)result.result;
        }
        // Builds on the superclass object, giving for example base fields plus "type": -3 and
        // "app_cache_list": {"key": {...}}.
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.putOpt("type", type);
            JSONObject cacheObject = new JSONObject();
            // An entry that fails is only logged and skipped, so the remaining entries are still
            // written.
            for (Map.Entry<String, CleanAppCache> item : appCacheItems.entrySet()) {
                try {
                    cacheObject.putOpt(item.getKey(), item.getValue().toJson());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            jsonObject.putOpt("app_cache_list", cacheObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void parse(JSONObject json) {
        if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false,
                "39bb4b70f72586aec7bea6ec0591d57d").isSupported) {
            return;
        }
        super.parse(json);
        // optInt gives 0 when "type" is missing, which matches no Type code.
        type = json.optInt("type");
        JSONObject appCacheList = json.optJSONObject("app_cache_list");
        // An absent or empty list leaves the map as it was; parse never clears it, so earlier
        // entries stay and a repeated key is replaced.
        if (appCacheList != null && appCacheList.length() > 0) {
            Iterator iterator = appCacheList.keys();
            while (iterator.hasNext()) {
                String key = (String)iterator.next();
                JSONObject appCacheJson = appCacheList.optJSONObject(key);
                CleanAppCache appCache = new CleanAppCache();
                appCache.parse(appCacheJson);
                appCacheItems.put(key, appCache);
            }
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: superclass fields, type, entry count, then
     * that many key/CleanAppCache pairs.
     */
    CleanType(Parcel in) {
        super(in);
        type = in.readInt();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            CleanAppCache appCache = in.readParcelable(CleanAppCache.class.getClassLoader());
            appCacheItems.put(key, appCache);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false,
                "ee21da0badad6265356544f5060356c4").isSupported) {
            return;
        }
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
        // The count goes before the pairs so the constructor knows how many to read; two entries
        // write type, 2, key1, cache1, key2, cache2.
        dest.writeInt(appCacheItems.size());
        for (Map.Entry<String, CleanAppCache> item : appCacheItems.entrySet()) {
            try {
                String key = item.getKey();
                CleanAppCache appCache = item.getValue();
                dest.writeString(key);
                dest.writeParcelable(appCache, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Android uses this to rebuild a CleanType from a Parcel; createFromParcel delegates to
     * createCleanType, which calls the package-private Parcel constructor.
     */
    public static final Creator<CleanType> CREATOR = new Creator<CleanType>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public CleanType createCleanType(Parcel in) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false,
                    "99a85ca79a5feeaa5aaed56912b197df");
            if (result.isSupported) {
                return (CleanType)result.result;
            }
            return new CleanType(in);
        }

        public CleanType[] newArray(int size) {
            return new CleanType[size];
        }

        public Object[] newObjectArray(int paramInt) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(paramInt)}, this, changeQuickRedirect, false,
                    "bf1a57535cd4b0c353d81c7f4abc8153");
            if (result.isSupported) {
                return (Object[])result.result;
            }
            return newArray(paramInt);
        }

        public CleanType createFromParcel(Parcel paramParcel) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{paramParcel}, this, changeQuickRedirect, false,
                    "99a85ca79a5feeaa5aaed56912b197df");
            if (result.isSupported) {
                return (CleanType)result.result;
            }
            return createCleanType(paramParcel);
        }
    };

}
