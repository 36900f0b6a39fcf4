/*
 * The share module: what to share (text, link, image or
 * video), to which target, by which strategy ("sdk" or "sys"), and the result's callback.
 */
package com.bytedance.ralrino.module.share.api.entity;

import com.bytedance.ralrino.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ralrino.module.share.api.panel.TTShareItemType;

public class TTShareModel {
    public boolean onlyText;
    public boolean onlyH5;
    public boolean onlyImage;
    public boolean onlyVideo;
    public String title;
    public String text;
    public String linkUrl;
    public String thumbnailUrl;
    public String imageUrl;
    public String videoUrl;
    public String shareStrategy;
    public TTShareItemType shareType;
    public TTShareEventCallback eventCallBack;

    public static class Builder {
        private final TTShareModel model = new TTShareModel();

        public Builder setIsOnlyShareText(boolean v) { model.onlyText = v; return this; }
        public Builder setIsOnlyShareH5(boolean v) { model.onlyH5 = v; return this; }
        public Builder setIsOnlyShareImage(boolean v) { model.onlyImage = v; return this; }
        public Builder setIsOnlyShareVideo(boolean v) { model.onlyVideo = v; return this; }
        public Builder setTitle(String v) { model.title = v; return this; }
        public Builder setText(String v) { model.text = v; return this; }
        public Builder setLinkUrl(String v) { model.linkUrl = v; return this; }
        public Builder setThumbnailUrl(String v) { model.thumbnailUrl = v; return this; }
        public Builder setImageUrl(String v) { model.imageUrl = v; return this; }
        public Builder setVideoUrl(String v) { model.videoUrl = v; return this; }
        public Builder setShareStrategy(String v) { model.shareStrategy = v; return this; }
        public Builder setShareType(TTShareItemType v) { model.shareType = v; return this; }
        public Builder setEventCallBack(TTShareEventCallback v) { model.eventCallBack = v; return this; }

        public TTShareModel build() {
            return model;
        }
    }
}
