/*
 * Handles the "share" bridge call: it parses the JSON arguments into a ShareParams, rejects
 * unknown platforms, checks storage write permission, then picks an "sdk" or "sys" strategy and
 * builds a TTShareModel for text, link, image or video. The model goes to IShareService either as
 * a panel (platform "all") or as a direct share. Replies reach the caller through
 * ActivityHolder.setListener, either from the share service's result callback or, on channels
 * other than the two dedicated ones, right after the share starts. One ShareParams object, holding
 * the ActivityHolder, is carried through every step.
 */
package com.bytedance.ugame.module.bridge.base.type;

import android.Manifest;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.framework.module.util.PermissionMediator;
import com.bytedance.ralrino.module.share.api.IShareService;
import com.bytedance.ralrino.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ralrino.module.share.api.entity.TTShareModel;
import com.bytedance.ralrino.module.share.api.entity.TTShareResult;
import com.bytedance.ralrino.module.share.api.panel.TTPanelContent;
import com.bytedance.ralrino.module.share.api.panel.TTPanelContentBuilder;
import com.bytedance.ralrino.module.share.api.panel.TTShareItemType;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.ralrino.ActivityHolder;
import com.ralrino.BridgeMethod;
import com.ralrino.BridgeParam;
import com.ralrino.BridgeResult;
import com.ralrino.PageArg;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@Keep
public class ShareBridgeModule {

    private static final String TAG = "gsdk_share_bridge";

    // 专用渠道号
    private static final String BYTE_CHANNEL = "bsdk";
    /**
     * Channel values compared with the config's getChannelOp(). On these two channels the strategy
     * stays "sdk" unless share_strategy asks otherwise, and the bridge reply comes only from the
     * share result callback.
     */
    private static final String BYTE_OVERSEAS_CHANNEL = "bsdkintl";

    // 微信
    private static final String WX = "weixin";
    // 朋友圈
    private static final String WX_MOMENTS = "weixin_moments";

    // QQ
    private static final String QQ = "qq";
    // QQ空间
    private static final String QZONE_SNS = "qzone_sns";
    /**
     * Both qzone_sns and qzone map to the same QZONE item type in getShareType.
     */
    private static final String QZONE = "qzone";
    // 抖音
    private static final String DOUYING = "awe";
    // 微博
    private static final String WEIBO = "weibo";

    // facebook
    private static final String FACEBOOK = "facebook";
    // line
    private static final String LINE = "line";
    // 卡卡
    private static final String KAKAO = "kakao";
    // whatsApp
    private static final String WHATSAPP = "whatsapp";

    /**
     * Each of these strings is matched literally, and case-sensitively, in getShareType.
     */
    private static final String TWITTER = "twitter";
    private static final String TIKTOK = "tiktok";
    private static final String SNAPCHAT = "snapchat";
    private static final String INSTAGRAM = "instagram";

    // 面板
    private static final String ALL = "all";

    /**
     * Values of the JSON "share_type" field. tryShare dispatches on them, and any other value gets
     * a "no such share type" error. A missing field parses as SHARE_TYPE_LINK.
     */
    private static final int SHARE_TYPE_LINK = 0;
    private static final int SHARE_TYPE_TEXT = 1;
    private static final int SHARE_TYPE_IMAGE = 2;
    private static final int SHARE_TYPE_VIDEO = 3;

    /**
     * Values of "share_strategy". SHARE_STRATEGY_SYS forces the "sys" strategy even on the
     * dedicated channels, while 0 leaves the choice to the channel check in tryShare.
     */
    private static final int SHARE_STRATEGY_SDK = 0;
    private static final int SHARE_STRATEGY_SYS = 1;

    /**
     * Entry point for the bridge: __all_params__ passes the whole argument object. A missing
     * "platform" makes parseParams throw, which the catch turns into an error reply. A platform
     * that is neither known to getShareType nor "all" is rejected before any permission prompt.
     */
    @BridgeMethod(value = "share")
    public void share(
            @PageArg ActivityHolder holder,
            @BridgeParam("__all_params__") JSONObject p
    ) {
        // The same result object serves the early error, the immediate success reply and the
        // exception reply.
        JSONObject result = new JSONObject();
        try {
            Timber.tag(TAG).d("share invoke");
            final ShareParams params = new ShareParams();
            // parseParams does not fill context, so it is set here; every later step reads the
            // activity from it.
            params.context = holder;
            params.parseParams(p);

            if (getShareType(params.platform) == null && !usePanel(params.platform)) {
                holder.setListener(BridgeResult.factory.error("not support platform", result));
                return;
            }

            // The sharing itself runs inside this permission callback, not directly in this
            // method.
            PermissionMediator.checkPermission(holder.getActivity(), new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionMediator.PermissionCallback() {
                @Override
                public void onPermissionRequest(boolean granted, String permission) {
                    // On denial a toast is shown and nothing is shared; the activity check avoids
                    // building a toast without a context.
                    if (!granted && holder.getActivity() != null) {
                        Toast.makeText(holder.getActivity(), holder.getActivity().getString(game_sdk.packers.rocket_sdk.R.string.gsdk_webview_upload_permission_file), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Starts the share. On a dedicated channel the reply comes later from
                    // shareResultCallback.
                    share(params);
                    // 非专用渠道直接回报成功
                    if (SdkCoreData.getInstance().getConfig() != null
                            && !BYTE_CHANNEL.equals(SdkCoreData.getInstance().getConfig().getChannelOp())
                            && !BYTE_OVERSEAS_CHANNEL.equals(SdkCoreData.getInstance().getConfig().getChannelOp())) {
                        // Outside the two dedicated channels, success with code 1 is replied as
                        // soon as the share starts, without waiting for the share result. With no
                        // config at all, no reply is sent here.
                        try {
                            result.put("code", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Timber.tag(TAG).d("success");
                        holder.setListener(BridgeResult.factory.success(result, "success"));
                    }

                }

                @Override
                public void onPermissionRequest(boolean allGranted, @NonNull String[] permissions, int[] grantResults) {
                    // The array form forwards only the first permission, together with the overall
                    // allGranted flag; an empty array is ignored.
                    if (permissions.length > 0) {
                        onPermissionRequest(allGranted, permissions[0]);
                    }
                }
            });

        } catch (Exception e) {
            // Any exception from parsing or setup, such as a missing platform key, becomes an
            // error reply carrying the exception text.
            holder.setListener(BridgeResult.factory.error("error:" + e.toString(), result));
            Timber.tag(TAG).e("error：" + e.toString());
        } catch (Throwable t) {
        }
    }

    /**
     * Drops the request without a reply when there is no platform or no activity to share from.
     */
    private void share(ShareParams params) {
        if (params == null || TextUtils.isEmpty(params.platform)) {
            return;
        }
        if (params.context == null || params.context.getActivity() == null) {
            return;
        }

        Timber.tag(TAG).d("tryShare");

        tryShare(params);
    }

    private void tryShare(final ShareParams params) {
        if (params == null || params.context == null || params.context.getActivity() == null) {
            return;
        }

        // Strategy choice, for example: channel "bsdk" with share_strategy 0 gives "sdk"; "bsdk"
        // with 1 gives "sys"; any other channel gives "sys" whatever the strategy. With no config,
        // only share_strategy decides.
        String type = "sdk";
        if ((SdkCoreData.getInstance().getConfig() != null
                && !BYTE_CHANNEL.equals(SdkCoreData.getInstance().getConfig().getChannelOp())
                && !BYTE_OVERSEAS_CHANNEL.equals(SdkCoreData.getInstance().getConfig().getChannelOp())) || params.shareStrategy == ShareBridgeModule.SHARE_STRATEGY_SYS) {
            type = "sys";
        }

        if (params.shareType == ShareBridgeModule.SHARE_TYPE_TEXT) {
            doShareText(params, type);
        } else if (params.shareType == ShareBridgeModule.SHARE_TYPE_LINK) {
            doShareWithLink(params, type);
        } else if (params.shareType == ShareBridgeModule.SHARE_TYPE_IMAGE) {
            doShareWithImage(params, type);
        } else if (params.shareType == ShareBridgeModule.SHARE_TYPE_VIDEO) {
            doShareWithVideo(params, type);
        } else {
            // An unknown share_type value gets an error reply instead of a share.
            JSONObject object = new JSONObject();
            params.context.setListener(BridgeResult.factory.error("no such share type", object));
        }
    }

    /**
     * Builds a text-only model from the title alone; desc and the URLs are not used for this type.
     */
    private void doShareText(final ShareParams params, String type) {
        Timber.tag(TAG).d("doShareText");
        if (params == null) {
            return;
        }
        TTShareModel shareModel = new TTShareModel.Builder()
                .setIsOnlyShareText(true)
                .setTitle(params.title)
                .setShareStrategy(type)
                .setShareType(getShareType(params.platform))
                .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {
                    // Forwards the share service's result to shareResultCallback, which sends the
                    // bridge reply. The link, image and video builders register the same
                    // forwarding.
                    @Override
                    public void onShareResultEvent(final TTShareResult result) {
                        shareResultCallback(params, result);
                    }
                })
                .build();
        doShare(params, shareModel);
    }

    private void doShareWithLink(final ShareParams params, String type) {
        if (params == null) {
            return;
        }
        Timber.tag(TAG).d("doShareWithLink");
        // A link share carries the title, desc as its text, url as the link and image as the
        // thumbnail, and is marked H5-only.
        TTShareModel shareModel = new TTShareModel.Builder()
                .setTitle(params.title)
                .setText(params.desc)
                .setLinkUrl(params.url)
                .setThumbnailUrl(params.imageUrl)
                .setShareStrategy(type)
                .setIsOnlyShareH5(true)
                .setShareType(getShareType(params.platform))
                .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {
                    @Override
                    public void onShareResultEvent(final TTShareResult result) {
                        shareResultCallback(params, result);
                    }
                })
                .build();

        doShare(params, shareModel);
    }

    private void doShareWithImage(final ShareParams params, String type) {
        if (params == null) {
            return;
        }
        Timber.tag(TAG).d("doShareWithImage");
        // An image share sends only the image URL; title and text are not set.
        TTShareModel shareModel = new TTShareModel.Builder()
                .setIsOnlyShareImage(true)
                .setImageUrl(params.imageUrl)
                .setShareStrategy(type)
                .setShareType(getShareType(params.platform))
                .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {
                    @Override
                    public void onShareResultEvent(final TTShareResult result) {
                        shareResultCallback(params, result);
                    }
                })
                .build();

        doShare(params, shareModel);
    }

    private void doShareWithVideo(final ShareParams params, String type) {
        if (params == null) {
            return;
        }
        Timber.tag(TAG).d("doShareWithVideo");
        // A video share sends only videoUrl.
        TTShareModel shareModel = new TTShareModel.Builder()
                .setIsOnlyShareVideo(true)
                .setVideoUrl(params.videoUrl)
                .setShareStrategy(type)
                .setShareType(getShareType(params.platform))
                .setEventCallBack(new TTShareEventCallback.EmptyShareEventCallBack() {
                    @Override
                    public void onShareResultEvent(final TTShareResult result) {
                        shareResultCallback(params, result);
                    }
                })
                .build();

        doShare(params, shareModel);
    }

    /**
     * Sends the built model either as a panel or directly. A missing holder is only logged, while
     * a missing activity gets an error reply.
     */
    private void doShare(ShareParams params, TTShareModel shareModel) {
        if (params.context == null) {
            Timber.e("jsb context or activity is null");
            return;
        }
        // Platform "all" opens the share panel with a cancel button. getShareType returns null for
        // "all", so the model carries no platform of its own.
        if (usePanel(params.platform) && (params.context.getActivity() != null)) {
            TTPanelContent panelContent = new TTPanelContentBuilder(params.context.getActivity())
                    .withCancelBtnText("取消")
                    .withShareContent(shareModel)
                    .build();
            ServiceManager.get().getService(IShareService.class).showPanel(params.context.getActivity(), panelContent);
        } else if (params.context.getActivity() != null) {
            ServiceManager.get().getService(IShareService.class).share(params.context.getActivity(), shareModel);
        } else {
            params.context.setListener(BridgeResult.factory.error("fail: activity is null", new JSONObject()));
        }

    }

    /**
     * Only the exact string "all" selects the panel.
     */
    private boolean usePanel(String platform) {
        return ALL.equals(platform);
    }

    /**
     * Turns a TTShareResult into the bridge reply. A null result gives a plain "fail" error.
     * Otherwise the reply holds code 1 plus error_code and error_message, and it is a success only
     * when errorCode is 10000.
     */
    private void shareResultCallback(ShareParams params, TTShareResult result) {
        ActivityHolder context = params.context;
        if (result != null) {
            Timber.tag(TAG).d("onShareResultEvent" + result.errorCode + result.errorMsg);
        }
        if (context == null) {
            Timber.tag(TAG).e("context is null");
            return;
        }
        JSONObject object = new JSONObject();
        Timber.tag(TAG).d("onShareResultEvent");
        if (null == result) {
            Timber.tag(TAG).e("fail result null");
            context.setListener(BridgeResult.factory.error("fail", object));
            return;
        }
        try {
            object.put("code", 1);
            object.put("error_code", result.errorCode);
            object.put("error_message", result.errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For example, errorCode 10000 replies success with this object. Any other code, say
        // 10001, replies with errorMsg as the error message and the same object.
        if (result.errorCode == 10000) {
            Timber.tag(TAG).d("success");
            context.setListener(BridgeResult.factory.success(object, "success"));
        } else {
            Timber.tag(TAG).d("fail");
            context.setListener(BridgeResult.factory.error(result.errorMsg, object));
        }
    }

    /**
     * Maps the platform string to a share item type and returns null for unknown names and for
     * "all". The bridge entry point relies on that null to reject unsupported platforms.
     */
    private TTShareItemType getShareType(String type) {
        switch (type) {
            case WX:
                return TTShareItemType.WX;
            case WX_MOMENTS:
                return TTShareItemType.WX_TIMELINE;
            case QQ:
                return TTShareItemType.QQ;
            case QZONE_SNS:
            case QZONE:
                return TTShareItemType.QZONE;
            case DOUYING:
                return TTShareItemType.DOUYIN;
            case WEIBO:
                return TTShareItemType.WEIBO;

            case FACEBOOK:
                return TTShareItemType.FACEBOOK;
            case LINE:
                return TTShareItemType.LINE;
            case KAKAO:
                return TTShareItemType.KAKAO;
            case WHATSAPP:
                return TTShareItemType.WHATSAPP;
            case TWITTER:
                return TTShareItemType.TWITTER;
            case TIKTOK:
                return TTShareItemType.TIKTOK;
            case INSTAGRAM:
                return TTShareItemType.INSTAGRAM;
            case SNAPCHAT:
                return TTShareItemType.SNAPCHAT;
            default:
                return null;
        }
    }

    /**
     * Mutable holder for one share request. parseParams fills it, and the caller sets context;
     * fields stay null or 0 until then.
     */
    public static class ShareParams {
        public ActivityHolder context;
        public String platform;
        public String title;
        public String desc;
        public String imageUrl;
        public String url;
        public String videoUrl;
        /**
         * Filled only for the weitoutiao platform.
         */
        public String repostSchema;
        public int shareType;
        public int shareStrategy;
        public int reserved;

        /**
         * Reads the request JSON; a null object leaves every field unset. platform is required,
         * and getString throws if it is absent. The other fields use optString, so a missing title
         * or url becomes an empty string rather than null.
         */
        public void parseParams(JSONObject params) throws JSONException {
            if (params == null) {
                return;
            }
            platform = params.getString("platform");
            // weitoutiao reads only repost_schema and returns early, so the content fields stay
            // unset and shareType and shareStrategy stay 0.
            if (platform != null && platform.equals("weitoutiao")) {
                // 特有参数
                repostSchema = params.optString("repost_schema");
                return;
            }
            title = params.optString("title");
            desc = params.optString("desc");
            imageUrl = params.optString("image");
            url = params.optString("url");
            videoUrl = params.optString("videoUrl");
            // A missing share_type means a link share; a missing share_strategy means 0, the SDK
            // strategy.
            shareType = params.optInt("share_type", SHARE_TYPE_LINK);
            shareStrategy = params.optInt("share_strategy", 0);
        }
    }
}
