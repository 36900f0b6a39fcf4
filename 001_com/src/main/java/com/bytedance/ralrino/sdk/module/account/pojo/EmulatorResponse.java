/*
 * Wraps a server reply whose data object carries one flag, is_emulator, which Gson decodes into
 * Data.isEmulator.
 */
package com.bytedance.ralrino.sdk.module.account.pojo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class EmulatorResponse extends BaseResponse {

    @SerializedName("data")
    public Data data;

    @Keep
    public class Data{

        @SerializedName("is_emulator")
        public boolean isEmulator;
    }

}
