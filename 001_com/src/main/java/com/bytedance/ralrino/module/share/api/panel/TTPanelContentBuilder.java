/*
 * The share module: builds a share panel's content.
 */
package com.bytedance.ralrino.module.share.api.panel;

import android.app.Activity;

import com.bytedance.ralrino.module.share.api.entity.TTShareModel;

public class TTPanelContentBuilder {
    private final Activity activity;
    private String cancelBtnText;
    private TTShareModel shareContent;

    public TTPanelContentBuilder(Activity activity) {
        this.activity = activity;
    }

    public TTPanelContentBuilder withCancelBtnText(String text) {
        this.cancelBtnText = text;
        return this;
    }

    public TTPanelContentBuilder withShareContent(TTShareModel model) {
        this.shareContent = model;
        return this;
    }

    public TTPanelContent build() {
        return new TTPanelContent(activity, cancelBtnText, shareContent);
    }
}
