/*
 * The share module: the share targets.
 */
package com.bytedance.ralrino.module.share.api.panel;

public enum TTShareItemType {
    WX, WX_TIMELINE, QQ, QZONE, DOUYIN, WEIBO, FACEBOOK, LINE, KAKAO, WHATSAPP, TWITTER, TIKTOK, INSTAGRAM, SNAPCHAT
}
