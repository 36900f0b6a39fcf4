/*
 * Gson-mapped settings that hold an active flag, a time interval and a toast hint flag, keyed by
 * snake_case JSON names.
 */
package com.ralrino;

import com.google.gson.annotations.SerializedName;

public class DaemonSettings
{
    @SerializedName("is_active")
    public boolean isActive;
    @SerializedName("time_interval")
    public int timeInterval;
    @SerializedName("is_toast_hint")
    public boolean isToastHint;
}
