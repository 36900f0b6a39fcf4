/*
 * Represents one app's cache as a group of clean folders tied to a package name, which is used to
 * look up the app's icon and label through ToolUtils. Its JSON and Parcel forms add the package
 * name after the group's own data. Its classify type lets BaseCleanGroup.parse recreate it from a
 * child object.
 */
package com.ss.android.download.api.clean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ss.android.download.api.utils.ToolUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanAppCache extends BaseCleanGroup implements Parcelable {
    public String getPackageName() {
        return packageName;
    }

    private String packageName;
    public static final String CLEAN_APP_CACHE = "clean_app_cache";

    public CleanAppCache() {
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon(@Nullable Context context) {
        return ToolUtils.getIconByPackageName(context, packageName);
    }

    /**
     * If the lookup yields a null or empty label, the name stored through the superclass is
     * returned instead.
     */
    public String getName(@Nullable Context context) {
        String name = ToolUtils.getNameByPackageName(context, packageName);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return super.getName();
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.putOpt("package_name", this.packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // The package name is read only after the group's own fields and children have been
        // restored.
        super.parse(jsonObject);
        this.packageName = jsonObject.optString("package_name");
    }

    @Override
    public String getClassifyType() {
        return CLEAN_APP_CACHE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The group's fields come first, then the package name, in the order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.packageName);
    }

    CleanAppCache(Parcel in) {
        super(in);
        this.packageName = in.readString();
    }

    /**
     * Parcel finds this CREATOR by class name, so a child read through readParcelable in
     * BaseCleanGroup comes back as this subclass with its package name.
     */
    public static final Parcelable.Creator<CleanAppCache> CREATOR = new Parcelable.Creator<CleanAppCache>() {
        public CleanAppCache createFromParcel(Parcel in) {
            return new CleanAppCache(in);
        }

        public CleanAppCache[] newArray(int size) {
            return new CleanAppCache[size];
        }
    };
}
