/*
 * Gson-mapped holder for the device list in a response, whose "devices" JSON array fills the
 * field.
 */
package com.ralrino;

import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.bytedance.ralrino.sdk.module.account.pojo.DeviceInfoData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceListData {

    @SerializedName("devices")
    @PrimaryKey
    @NonNull
    public List<DeviceInfoData> devices;

}
