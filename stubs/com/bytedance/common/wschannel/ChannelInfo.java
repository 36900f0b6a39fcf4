// Stand-in for the WsChannel long-connection SDK's ChannelInfo (com.bytedance.common.wschannel, not
// served): what one channel connects with, built the way WSMessageManager builds it.
package com.bytedance.common.wschannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChannelInfo {
    public final int channelId;
    public final String deviceId;
    public final int aid;
    public final int fpid;
    public final String appKey;
    public final String installId;
    public final int appVersion;
    public final List<String> urls;
    public final Map<String, String> extras;

    private ChannelInfo(Builder b) {
        channelId = b.channelId;
        deviceId = b.deviceId;
        aid = b.aid;
        fpid = b.fpid;
        appKey = b.appKey;
        installId = b.installId;
        appVersion = b.appVersion;
        urls = Collections.unmodifiableList(new ArrayList<>(b.urls));
        extras = Collections.unmodifiableMap(new LinkedHashMap<>(b.extras));
    }

    public static final class Builder {
        private final int channelId;
        private String deviceId = "";
        private int aid;
        private int fpid;
        private String appKey = "";
        private String installId = "";
        private int appVersion;
        private List<String> urls = new ArrayList<>();
        private final Map<String, String> extras = new LinkedHashMap<>();

        private Builder(int channelId) {
            this.channelId = channelId;
        }

        public static Builder create(int channelId) {
            return new Builder(channelId);
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId == null ? "" : deviceId;
            return this;
        }

        public Builder setAid(int aid) {
            this.aid = aid;
            return this;
        }

        public Builder setFPID(int fpid) {
            this.fpid = fpid;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey == null ? "" : appKey;
            return this;
        }

        public Builder setInstallId(String installId) {
            this.installId = installId == null ? "" : installId;
            return this;
        }

        public Builder setAppVersion(int appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder urls(List<String> urls) {
            this.urls = urls == null ? new ArrayList<String>() : urls;
            return this;
        }

        public Builder extras(Map<String, String> extras) {
            if (extras != null) {
                this.extras.putAll(extras);
            }
            return this;
        }

        public ChannelInfo builder() {
            return new ChannelInfo(this);
        }
    }
}
