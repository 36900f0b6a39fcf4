/*
 * Base for a log channel that feeds byte payloads into a shared Monitor queue under its type.
 * Construction checks the config, takes the type from getType2, and registers the channel with the
 * Monitor instance for the context. After that, enqueueText and enqueueBytes hand data to that
 * queue keyed by the same type. Subclasses supply writeData and may override onDataReady, and the
 * channel also keeps a token and last success and failure times that callers set.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public abstract class LogChannel {

    public static ChangeQuickRedirect changeQuickRedirect;

    protected String type;
    protected Monitor queue;
    protected Config config;

    /**
     * Stays null when the two-argument constructor is used; only the three-argument constructor
     * requires it.
     */
    private ResponseConfig responseConfig;
    private String token;
    private long lastSuccessTime;
    private long lastFailTime;


    public long getLastSuccessTime() {
        return lastSuccessTime;
    }

    public void setLastSuccessTime(long lastSuccessTime) {
        this.lastSuccessTime = lastSuccessTime;
    }

    public long getLastFailTime() {
        return lastFailTime;
    }

    public void setLastFailTime(long lastFailTime) {
        this.lastFailTime = lastFailTime;
    }

    public LogChannel(Context context, Config config) {
        this.config = config;
        if (this.config == null) {
            throw new IllegalArgumentException("config is null.");
        }
        // The type must be non-empty because it is the key used both for registration and for
        // every enqueue call.
        this.type = config.getType2();
        if (TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("type is empty.");
        }
        // Registration comes after every check has passed, so a constructor that throws never
        // registers the channel.
        queue = Monitor.getInstance(context);
        queue.register(type, this);
    }

    public LogChannel(Context context, Config config, ResponseConfig responseConfig) {
        this.config = config;
        this.responseConfig = responseConfig;
        if (this.config == null) {
            throw new IllegalArgumentException("config is null.");
        }
        if (this.responseConfig == null) {
            throw new IllegalArgumentException("responseConfig is null");
        }
        this.type = config.getType2();
        if (TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("type is empty.");
        }
        queue = Monitor.getInstance(context);
        queue.register(type, this);
    }

    protected abstract boolean writeData(String type, byte[] data);

    public boolean enqueueText(String text) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, "54e96b75f7c873543d9004d7dc4c386d");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // toBytes returns null for null or empty text, so such text reaches the queue as a null
        // payload.
        return enqueueBytes(NetworkUtils4.toBytes(text));
    }

    public boolean enqueueBytes(byte[] data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, "a94e04261f5ac4b7e71c284080f57dec");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return queue.enqueue(type, data);
    }

    /**
     * A null config is ignored and the current one is kept, so config stays non-null once
     * construction succeeds.
     */
    public void setConfig(Config config) {
        if (config != null) {
            this.config = config;
        }
    }

    protected void onDataReady(byte[] response, boolean isSuccess) {
    }

    String getType() {
        return type;
    }

    Config getConfig() {
        return config;
    }

    ResponseConfig getResponseConfig() {
        return responseConfig;
    }

    String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    /**
     * Defaults for subclasses: 4 retries, a timeout of 15000 ms (15 seconds), and an expiry of 7
     * days, which is 604800000 ms; type and channels stay abstract.
     */
    public static abstract class DefaultConfig implements Config {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public int getMaxRetryCount() {
            return 4;
        }

        @Override
        public long getTimeout() {
            return 15 * 1000L;
        }

        @Override
        public long getExpireTime() {
            return 7 * 24 * 60 * 60 * 1000L;
        }

    }

    public interface ResponseConfig {
        boolean isEnabled();
        int getStatusCode();
        long getBackoffMillis();
        boolean isLastFailed();
        long getMaxAge();
    }

    public interface Config {
        String getType2();
        List<String> getChannels();
        int getMaxRetryCount();
        long getTimeout();
        long getExpireTime();
    }
}
