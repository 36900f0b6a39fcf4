package com.bytedance.ugame.module.bridge.model;

/**
 * The answer of IBridgeApi.fetchBridgeWhiteList. Nothing reads its members: the white list the
 * bridge uses comes from the web view settings (GsdkWebViewHelper.updateWhiteList).
 */
public class WhiteListInfo {
}
