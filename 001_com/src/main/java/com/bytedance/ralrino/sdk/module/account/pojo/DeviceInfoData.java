/*
 * Describes one device entry decoded by Gson, each public field bound by @SerializedName to its
 * JSON key; @Keep stops code shrinking from renaming the fields Gson reads by reflection.
 */
package com.bytedance.ralrino.sdk.module.account.pojo;

import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeviceInfoData {
    @SerializedName("device_id")
    @PrimaryKey
    @NonNull
    public String device_id;
    @SerializedName("is_current")
    public boolean is_current;
    @SerializedName("login_time")
    public long login_time;
    @SerializedName("name")
    public String name;
    @SerializedName("location")
    public String location;
}
