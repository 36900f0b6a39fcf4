// Stand-in for the settings library's SettingsConfig (com.bytedance.news.common.settings), which is
// not served: the context and the request that fetches settings, plus the wait between
// non-immediate fetches.
package com.bytedance.news.common.settings;

import android.content.Context;

import com.bytedance.news.common.settings.api.RequestService;

public class SettingsConfig {
    private final Context context;
    private final RequestService requestService;
    private final long updateInterval;

    private SettingsConfig(Builder builder) {
        this.context = builder.context;
        this.requestService = builder.requestService;
        this.updateInterval = builder.updateInterval;
    }

    public Context getContext() {
        return context;
    }

    public RequestService getRequestService() {
        return requestService;
    }

    /** Milliseconds a non-immediate update waits after the last successful fetch. */
    public long getUpdateInterval() {
        return updateInterval;
    }

    public static class Builder {
        private Context context;
        private RequestService requestService;
        private long updateInterval = 60 * 60 * 1000L;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder requestService(RequestService requestService) {
            this.requestService = requestService;
            return this;
        }

        public Builder updateInterval(long updateInterval) {
            this.updateInterval = updateInterval;
            return this;
        }

        public SettingsConfig build() {
            return new SettingsConfig(this);
        }
    }
}
