/*
 * Shared constants holding route paths for the web, gifts and coupon screens, plus the fully
 * qualified class names of the web and transparent activities.
 */
package com.ralrino;

public class RouteConfig {
    public static final String WEBVIEW_PATH = "//webview";
    public static final String GIFTS_PATH = "//main/gifts";
    public static final String COUPON_ACTIVITY_PATH = "//main/coupon_activity";

    public static final String WEB_ACTIVITY_CLASS_NAME = "com.bytedance.ralrino.module.webview.ByteWebActivity";
    // 透明Activity类名
    public static final String TRANSPARENT_ACTIVITY_CLASS_NAME = "com.bytedance.ralrino.module.drawer.TransparentActivity";
}
