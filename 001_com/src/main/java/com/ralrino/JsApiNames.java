/*
 * Constant names under which bridge methods are registered, grouped by area in nested interfaces.
 * Interface fields are implicitly public static final, so these strings are compile-time constants
 * usable inside @BridgeMethod and @BridgeParam annotations.
 */
package com.ralrino;

/**
 * jsbridge method名称
 */
public interface JsApiNames {

    /**
     * BrowserJsApi binds this marker to its JSONObject parameters, so its helpers read keys such
     * as "url", "title", "enable" or "orientation" from the whole argument object.
     */
    String ALL_PARAMS_KEY = "__all_params__"; // 注解中表示接收全部参数

    interface ReservedApiNames {

    }

    // 页面控制与导航栏相关名称
    interface NavigationApiNames {
        /**
         * OPEN and CLOSE are the names under which BrowserJsApi.open and close are registered.
         */
        String OPEN = "open";
        String CLOSE = "close";
        String SET_BACK_BUTTON_STYLE = "setBackButtonStyle";
        String SET_STATUS_BAR_STYLE = "setStatusBarStyle";

        /**
         * SET_TITLE is bound by the abstract JsTitleHandlerBase.setTitle, which TitleJsHandler
         * implements.
         */
        String SET_TITLE = "setTitle";
        String SET_SWIPE_ENABLED = "setSwipeEnabled";
        String SET_SWIPE_DISABLED = "setSwipeDisabled";
        String DISABLE_HISTORY = "disableHistory";
        String HIDE_STATUS_BAR = "hideStatusBar";
        String HIDE_NAVIGATION_BAR = "hideNavigationBar";
        String ON_PAGE_VISIBLE = "onPageVisible";
        String ON_PAGE_INVISIBLE = "onPageInvisible";
        String ON_PAGE_STATE_CHANGE = "onPageStateChange";

        /**
         * Of the view-prefixed names, all except VIEW_ON_NAV_BAR_VISIBLE are bound by a
         * BrowserJsApi method.
         */
        String VIEW_ON_NAV_BAR_VISIBLE = "view.onNavBarVisible";
        String VIEW_SET_NAV_BAR_VISIBLE = "view.setNavBarVisible";
        String VIEW_SET_NAV_BAR_INVISIBLE = "view.setNavBarInvisible";
        String VIEW_SHOW_EDITOR = "view.showEditor";
        String VIEW_ENABLE_TITLE_BAR = "view.enableTitleBar";
        String VIEW_ENABLE_NAV_BAR = "view.enableNavBar";
        String VIEW_SET_ORIENTATION = "view.setOrientation";
        String VIEW_OPEN_BY_OUT_BROWSER = "view.openByOutBrowser";
    }

    // 系统功能名称
    interface SystemApiNames {
        String SET_CLIPBOARD_DATA = "setClipboardData";
        // 获取状态栏信息
        String GET_STATUS_BAR_INFO = "getStatusBarInfo";
    }

    // 媒体相关名称
    interface MediaApiNames {
        String PLAY_VIDEO = "playVideo";
        String PLAY_NATIVE_VIDEO = "playNativeVideo";
        String TAKE_PHOTO = "takePhoto";
        String CONFIRM_UPLOAD_PHOTO = "confirmUploadPhoto";
        String SAVE_IMAGE = "saveImage";
    }

    // 通用功能名称
    interface AppApiNames {
        String GET_APP_INFO = "getAppInfo";
        String SEND_LOG_V3 = "sendLogV3";
        String REGISTER_EXPERIMENTS = "registerExperiments";
        String GET_EXPERIMENT_VALUE = "getExperimentValue";
        String TRACK_HEADER = "trackHeader";
        String GET_UNION_COMMON_PARAMS = "getUnionCommonParams";
        String SHARE = "share"; // 分享
        String GALLERY = "gallery";   //相册拍照
    }
}
