package com.ralrino;

import android.content.Context;

/**
 * What the security captcha is shown for: the app, the device and user, the region whose server
 * serves it, and the ticket of the check that asked for it. Built once by Builder; the per-dialog
 * values are set again before each dialog.
 */
public class VerifyConfig {
    public enum Region {
        REGION_CHINA, REGION_SINGAPOER, REGION_USA_EAST
    }

    private final Context applicationContext;
    private final String appId;
    private final String appName;
    private final String appVersion;
    private final String language;
    private final String channel;
    private final boolean boe;
    private Region region = Region.REGION_CHINA;
    private String deviceId;
    private String installId;
    private String userId;
    private String ticket;
    private int popType;

    private VerifyConfig(Builder builder, Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
        appId = builder.appId;
        appName = builder.appName;
        appVersion = builder.appVersion;
        language = builder.language;
        channel = builder.channel;
        boe = builder.boe;
        deviceId = builder.deviceId;
        installId = builder.installId;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getLanguage() {
        return language;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isBoe() {
        return boe;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public VerifyConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getInstallId() {
        return installId;
    }

    public VerifyConfig setInstallId(String installId) {
        this.installId = installId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public VerifyConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public VerifyConfig setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    /** The ticket of the check that asked for the captcha. */
    public String getVerifyData() {
        return ticket;
    }

    public VerifyConfig setPopType(int popType) {
        this.popType = popType;
        return this;
    }

    /** How the dialog is shown: TuringVerifier.MODE_POPUP or MODE_FULLSCREEN. */
    public int getDialogParams() {
        return popType;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private String appVersion;
        private String language;
        private String channel;
        private boolean boe;
        private String deviceId;
        private String installId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setBoe(boolean boe) {
            this.boe = boe;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setInstallId(String installId) {
            this.installId = installId;
            return this;
        }

        public VerifyConfig build(Context context) {
            return new VerifyConfig(this, context);
        }
    }
}
