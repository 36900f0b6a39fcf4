/*
 * The share module: what a share panel offers.
 */
package com.bytedance.ralrino.module.share.api.panel;

import android.app.Activity;

import com.bytedance.ralrino.module.share.api.entity.TTShareModel;

public class TTPanelContent {
    public final Activity activity;
    public final String cancelBtnText;
    public final TTShareModel shareContent;

    TTPanelContent(Activity activity, String cancelBtnText, TTShareModel shareContent) {
        this.activity = activity;
        this.cancelBtnText = cancelBtnText;
        this.shareContent = shareContent;
    }
}
