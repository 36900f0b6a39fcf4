/*
 * The share module: the share service. A share opens the
 * system's share sheet (ACTION_SEND) with the model's text, link, image or video; a model with nothing to
 * share, or no activity, answers an error.
 */
package com.bytedance.ralrino.module.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.ralrino.module.share.api.IShareService;
import com.bytedance.ralrino.module.share.api.entity.TTShareModel;
import com.bytedance.ralrino.module.share.api.entity.TTShareResult;
import com.bytedance.ralrino.module.share.api.panel.TTPanelContent;

public class ShareService implements IShareService {

    @Override
    public void share(Activity activity, TTShareModel model) {
        if (model == null) {
            return;
        }
        TTShareResult result;
        Intent send = new Intent(Intent.ACTION_SEND);
        String media = model.onlyImage ? model.imageUrl : model.onlyVideo ? model.videoUrl : null;
        String text = model.onlyText ? model.title
                : join(model.title, model.text, model.linkUrl);
        if (activity == null) {
            result = new TTShareResult(10001, "no activity");
        } else if (!TextUtils.isEmpty(media)) {
            send.setType(model.onlyImage ? "image/*" : "video/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(media));
            result = start(activity, send, model);
        } else if (!TextUtils.isEmpty(text)) {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
            if (!TextUtils.isEmpty(model.title)) {
                send.putExtra(Intent.EXTRA_SUBJECT, model.title);
            }
            result = start(activity, send, model);
        } else {
            result = new TTShareResult(10002, "nothing to share");
        }
        if (model.eventCallBack != null) {
            model.eventCallBack.onShareResultEvent(result);
        }
    }

    /** The panel is the system's share sheet, offering every target. */
    @Override
    public void showPanel(Activity activity, TTPanelContent content) {
        share(activity, content == null ? null : content.shareContent);
    }

    @Override
    public void handleShareResultOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static TTShareResult start(Activity activity, Intent send, TTShareModel model) {
        String target = model.shareType == null ? "panel" : model.shareType.name().toLowerCase();
        activity.startActivity(Intent.createChooser(send, "Share to " + target));
        return new TTShareResult(TTShareResult.SUCCESS, "shared to " + target + " (" + model.shareStrategy + ")");
    }

    private static String join(String... parts) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) {
            if (!TextUtils.isEmpty(p)) {
                b.append(b.length() > 0 ? "\n" : "").append(p);
            }
        }
        return b.toString();
    }
}
