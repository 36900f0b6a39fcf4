/*
 * Holds the key under which a screen orientation is passed when a URI is opened, plus the three
 * integer values it accepts.
 */
package com.bytedance.ralrino.module.webview.api;

import android.support.annotation.Keep;

@Keep
public class WebViewConfig {
    /**
     * 打开URI的屏幕方向
     * 0:默认系统状态
     * 1:横向显示
     * 2:纵向显示
     */
    public static final String WEB_ORIENTATION = "orientation";
    public static final int ORIENTATION_SYSTEM = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_PORTRAIT = 2;
}
