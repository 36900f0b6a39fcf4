/*
 * Gson response for the dyeing-info request, which adds the DyeingInfo payload under the data key
 * to the base response fields.
 */
package com.bytedance.ralrino.sdk.module.core.internal.applog.dyeing;

import android.support.annotation.Keep;

import com.bytedance.ralrino.sdk.module.account.pojo.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class DyeingInfoResponse extends BaseResponse implements Serializable {

    @SerializedName("data")
    public DyeingInfo data;
}
