/*
 * Holds app-wide settings in an object that only its nested Builder can create. Setters store one
 * value each and return the builder, and build copies every field through the private constructor;
 * the getters return them unchanged. Int constants give the values for the title bar theme and the
 * direct download network types, and two source-only annotations mark the parameters that take
 * them. No input is validated.
 */
package com.bytedance.ralrino.rocketapi.ad;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.json.JSONObject;

public class InitConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Like NetworkType below, it has SOURCE retention and no members, so it exists only in source
     * and checks nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface Theme {

    }

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface NetworkType {

    }

    /**
     * titleBarTheme starts at 0, so a builder that never calls titleBarTheme yields
     * TITLE_BAR_THEME_LIGHT. The value -1 selects no title bar.
     */
    public static final int TITLE_BAR_THEME_LIGHT = 0;
    public static final int TITLE_BAR_THEME_DARK = 1;
    public static final int TITLE_BAR_THEME_NO_TITLE_BAR = -1;

    /**
     * The values do not follow the listed order: 4G is 5 and WIFI is 4. Match against the
     * constants rather than assuming the numbers ascend down the list.
     */
    public static final int NETWORK_STATE_MOBILE = 1;
    public static final int NETWORK_STATE_2G = 2;
    public static final int NETWORK_STATE_3G = 3;
    public static final int NETWORK_STATE_4G = 5;
    public static final int NETWORK_STATE_WIFI = 4;

    private String appName;
    private int titleBarTheme;
    private boolean allowShowNotify;
    private boolean allowShowPageWhenScreenLock;
    private int[] directDownloadNetworkType;
    private boolean debug;
    private String debugAppId;
    private JSONObject extras;

    private InitConfig(Builder builder){
        appName = builder.appName;
        titleBarTheme = builder.titleBarTheme;
        allowShowNotify = builder.allowShowNotify;
        allowShowPageWhenScreenLock = builder.allowShowPageWhenScreenLock;
        directDownloadNetworkType = builder.directDownloadNetworkType;
        debug = builder.debug;
        debugAppId = builder.debugAppId;
        extras = builder.extras;
    }

    public String getAppName() {
        return appName;
    }

    public int getTitleBarTheme() {
        return titleBarTheme;
    }

    public boolean isAllowShowNotify() {
        return allowShowNotify;
    }

    public boolean isAllowShowPageWhenScreenLock() {
        return allowShowPageWhenScreenLock;
    }

    /**
     * Returns the stored array itself, so writing into it changes both this config and the array
     * the caller passed to the builder. It is null if the setter was never called.
     */
    public int[] getDirectDownloadNetworkType() {
        return directDownloadNetworkType;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getDebugAppId() {
        return debugAppId;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public static class Builder{
        public static ChangeQuickRedirect changeQuickRedirect;
        private String appName;
        private int titleBarTheme;
        private boolean allowShowNotify;
        private boolean allowShowPageWhenScreenLock;
        private int[] directDownloadNetworkType;
        private boolean debug;
        private String debugAppId;
        private JSONObject extras;

        public Builder appName(String appName){
            this.appName = appName;
            return this;
        }

        public Builder titleBarTheme(@Theme int titleBarTheme){
            this.titleBarTheme = titleBarTheme;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify){
            this.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allowShowPageWhenScreenLock){
            this.allowShowPageWhenScreenLock = allowShowPageWhenScreenLock;
            return this;
        }

        /**
         * directDownloadNetworkType(NETWORK_STATE_WIFI, NETWORK_STATE_4G) stores the array {4, 5}.
         * A call with no arguments stores an empty array, which differs from the null left when
         * the setter is never called.
         */
        public Builder directDownloadNetworkType(@NetworkType int... directDownloadNetworkType){
            this.directDownloadNetworkType = directDownloadNetworkType;
            return this;
        }

        public Builder debug(boolean debug){
            this.debug = debug;
            return this;
        }

        public Builder debugAppId(String debugAppId){
            this.debugAppId = debugAppId;
            return this;
        }

        public Builder extras(JSONObject extras){
            this.extras = extras;
            return this;
        }

        /**
         * Uses the same PatchProxy check as AdConfig.Builder.build. If the result reports
         * isSupported, its object is returned; otherwise a new InitConfig copies the current
         * fields.
         */
        public InitConfig build(){
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7235);
            if (patchProxyResult.isSupported) {
                return (InitConfig) patchProxyResult.result;
            }

            return new InitConfig(this);
        }
    }
}
