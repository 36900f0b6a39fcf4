/*
 * Connects one sdkId's monitor logs to a LogChannel uploader: the two config objects feed it
 * settings from ProviderRegistry plus live failure state, and the overridden writeData sends each
 * file through the ReportSender2 registered in MonitorRegistry. writeData reads the HTTP answer to
 * set lastFailed, retryCount and backoffMillis, which the response config then reports back to
 * LogChannel. enqueue hands text to the uploader, and isInBackoff lets MonitorRegistry refuse
 * payloads once the longest backoff is reached.
 */
package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.HttpURLConnection;
import java.util.List;

public class MonitorThrottler implements Throttler {
    public static ChangeQuickRedirect changeQuickRedirect;

    int statusCode;
    String channel;
    LogChannel uploader;
    /**
     * Written by writeData and read through isInBackoff and getBackoffMillis; volatile so those
     * reads see the latest write across threads. Values set: 0, 5, 15 or 30 minutes in
     * milliseconds.
     */
    volatile long backoffMillis;

    Context mContext;
    String sdkId;
    /**
     * Counts consecutive 5xx answers to pick the next backoff step; a success resets it to 0 and
     * is_crash sets it to 3.
     */
    int retryCount;
    /**
     * True when the last send gave no response or a non-positive status; any positive status
     * clears it.
     */
    boolean lastFailed;

    public MonitorThrottler(Context context, String sdkId) {
        this.sdkId = sdkId;
        this.mContext = context;
        LogChannel.DefaultConfig defaultConfig = new LogChannel.DefaultConfig() {
            @Override
            public String getType2() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c24f48fe5ceb858d32b173d5fe2c91c0");
                if (result.isSupported) {
                    return (String) result.result;
                }
                // Example: sdkId "42" yields "42sdk_monitor".
                return sdkId+("sdk_monitor");
            }

            @Override
            public List<String> getChannels() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7b14a56f9fe742ee37c8da6234119f23");
                if (result.isSupported) {
                    return (List) result.result;
                }
                return ProviderRegistry.getPendingLogs(sdkId, ("sdk_monitor"));
            }

            @Override
            public int getMaxRetryCount() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2d80191ad24d925fff18acfc724ec090");
                if (result.isSupported) {
                    return (Integer) result.result;
                }
                return ProviderRegistry.getRetryCount(sdkId);
            }

            @Override
            public long getTimeout() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "43a19fa37563956b9656233807b65d63");
                if (result.isSupported) {
                    return (Long) result.result;
                }
                return ProviderRegistry.getTimeoutMillis(sdkId);
            }
        };
        LogChannel.ResponseConfig responseConfig = new LogChannel.ResponseConfig() {
            @Override
            public boolean isEnabled() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "48793f4c3a0a29ca364497789224f189");
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                return ProviderRegistry.isEnabled(sdkId);
            }

            @Override
            public int getStatusCode() {
                return statusCode;
            }

            @Override
            public long getBackoffMillis() {
                return backoffMillis;
            }

            @Override
            public boolean isLastFailed() {
                return lastFailed;
            }

            @Override
            public long getMaxAge() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "30bd3b2340db3c8c2277bed1f0ad70c6");
                if (result.isSupported) {
                    return (Long) result.result;
                }
                return ProviderRegistry.getMaxAge(sdkId);
            }
        };
        uploader = new LogChannel(context.getApplicationContext(), defaultConfig, responseConfig) {
            @Override
            protected boolean writeData(String file, byte[] content) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{file, content}, this, changeQuickRedirect, false, "02f77ef20ce0faa872ce99f61db6dadc");
                if (result.isSupported) {
                    return (Boolean) result.result;
                }

                HttpResponse response;
                // With no reporter registered the call returns false without touching any state.
                if (null != MonitorRegistry.getReporter(sdkId)) {
                    response = MonitorRegistry.getReporter(sdkId).send(file, content);
                    // A null response or a status of zero or less counts as a transport failure:
                    // lastFailed is set and the backoff stays as it was.
                    if (null != response && response.statusCode > 0) {
                        lastFailed = false;
                        if (HttpURLConnection.HTTP_OK == response.statusCode && null != response.body) {
                            // optInt gives 0 when the key is missing or not numeric, so only an
                            // explicit 1 triggers the crash path.
                            int isCrash = response.body.optInt("is_crash", 0);
                            if (1 == isCrash) {
                                // 30 * 60 * 1000 = 1,800,000 ms, the exact value isInBackoff looks
                                // for, so MonitorRegistry stops accepting payloads until a later
                                // success response resets it.
                                backoffMillis = 30 * 60 * 1000L;
                                retryCount = 3;
                                return false;
                            }
                            // opt returns the raw value, so only a string equal to "success"
                            // counts; any other 200 answer falls through and returns false with
                            // state unchanged apart from lastFailed.
                            if ("success".equals(response.body.opt("message"))) {
                                retryCount = 0;
                                backoffMillis = 0L;
                                return true;
                            }
                        }
                        // Both bounds are inclusive, so 500 and 600 count. Trace: three 5xx
                        // answers in a row from retryCount 0 give 5, 15 then 30 minutes, and only
                        // the third puts the throttler in backoff; further ones stay at 30.
                        if (500 <= response.statusCode && response.statusCode <= 600) {
                            if (retryCount == 0){
                                backoffMillis = 5 * 60 * 1000L;
                                retryCount++;
                            }else if (retryCount == 1){
                                backoffMillis = 15 * 60 * 1000L;
                                retryCount++;
                            }else if (retryCount == 2){
                                backoffMillis = 30 * 60 * 1000L;
                                retryCount++;
                            }else {
                                backoffMillis = 30 * 60 * 1000L;
                                retryCount++;
                            }
                            return false;
                        }
                    } else {
                        lastFailed = true;
                    }
                }
                // Other statuses, such as 4xx, return false and leave retryCount and backoffMillis
                // untouched.
                return false;
            }
        };
    }

    @Override
    public boolean enqueue(String payload) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{payload}, this, changeQuickRedirect, false, "68705fcba4e4a29914446ee6e5b3734e");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return uploader.enqueueText(payload);
    }

    @Override
    public boolean isInBackoff() {
        // Exact comparison: the 5 and 15 minute steps do not count as backoff, only the 30 minute
        // value.
        return backoffMillis == 30 * 60 * 1000L;
    }

    public void clearCache(String channel) {
        if (PatchProxy.proxy(new Object[]{channel}, this, changeQuickRedirect, false, "5de036349f9cea71f2df3d49fe6f6b47").isSupported) {
            return;
        }
        uploader.setToken(channel);
    }

}
