// Stands in for the ad download library (com.ss.android.downloadad.api), which is not served: the tags an ad's download events carry.
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadEventConfig;

public class AdDownloadEventConfig implements DownloadEventConfig {
    private String clickButtonTag;
    private String clickItemTag;
    private boolean enableV3Event;
    private boolean enableClickEvent;

    public String getClickButtonTag() { return clickButtonTag; }
    public String getClickItemTag() { return clickItemTag; }
    public boolean isEnableV3Event() { return enableV3Event; }
    public boolean isEnableClickEvent() { return enableClickEvent; }

    public static class Builder {
        private final AdDownloadEventConfig config = new AdDownloadEventConfig();

        public Builder setClickButtonTag(String tag) { config.clickButtonTag = tag; return this; }
        public Builder setClickItemTag(String tag) { config.clickItemTag = tag; return this; }
        public Builder setIsEnableV3Event(boolean enable) { config.enableV3Event = enable; return this; }
        public Builder setIsEnableClickEvent(boolean enable) { config.enableClickEvent = enable; return this; }

        public AdDownloadEventConfig build() {
            return config;
        }
    }
}
