/*
 * The share module: the share service the
 * service table names; it shares through the system's share sheet.
 */
package com.bytedance.ralrino.module.share.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.ralrino.framework.module.spi.IService;
import com.bytedance.ralrino.module.share.api.entity.TTShareModel;
import com.bytedance.ralrino.module.share.api.panel.TTPanelContent;

public interface IShareService extends IService {
    void share(Activity activity, TTShareModel model);

    void showPanel(Activity activity, TTPanelContent content);

    void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data);
}
