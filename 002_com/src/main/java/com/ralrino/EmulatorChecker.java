/*
 * Asks a server whether the device is an emulator and hands the answer to a caller's callback,
 * falling back to the last answer stored in shared preferences when the request does not succeed.
 * checkEmulator starts one asynchronous request, and its callback chooses either the success path
 * (store the flag, call onSuccess, reportResult) or readCachedResult, which answers from the cache
 * and then calls reportError. Both report paths build small JSON objects and send them to two
 * monitor sinks and two common-log sinks. The single instance builds its Retrofit client once and
 * reuses it for every check.
 */
package com.ralrino;

import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ugame.framework.module.applog.AppLogContext;
import com.bytedance.ralrino.framework.module.callback.ICallback;
import com.bytedance.ralrino.framework.module.network.IRetrofit;
import com.bytedance.ralrino.framework.module.network.IRetrofitService;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.framework.module.util.SpUtil;
import com.bytedance.ralrino.sdk.module.account.api.EmulatorApi;
import com.bytedance.ralrino.sdk.module.account.pojo.EmulatorResponse;
import com.bytedance.ralrino.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ralrino.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ralrino.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class EmulatorChecker {
    public static final String EMULATOR_ALL_EVENT = "device_is_emulator_all";
    public static final String EMULATOR_ERROR_EVENT = "device_is_emulator_error";
    public static final String IS_EMULATOR_KEY = "is_emulator";
    /**
     * Default returned when the preference has never been written, so it marks "no cached answer"
     * in readCachedResult.
     */
    public static final String UNKNOWN_VALUE = "unknown";
    /**
     * Code given to readCachedResult when the request fails without any response at all
     * (onFailure).
     */
    public static final int ERROR_REQUEST_FAILED = -3000;
    private static final String DEBUG_MONITOR_EVENT = "game_debug_monitor";
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile EmulatorChecker instance;
    private IRetrofit retrofit;
    /**
     * Field initializers run before the constructor body, so this service is already set when the
     * constructor asks it for a client.
     */
    private IRetrofitService retrofitService = ServiceManager.get().getService(IRetrofitService.class);

    public static EmulatorChecker getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "3425e2954f121562b798707415703e76");
        if (proxy.isSupported) {
            return (EmulatorChecker) proxy.result;
        }
        // Double-checked locking: the volatile field lets the unlocked first check skip the lock
        // once the instance exists, and the second check inside the lock stops two threads from
        // both constructing it.
        if (instance == null) {
            synchronized (EmulatorChecker.class) {
                if (instance == null) {
                    instance = new EmulatorChecker();
                }
            }
        }
        return instance;
    }

    private EmulatorChecker() {
        this.retrofit = this.retrofitService.getRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    /**
     * Returns at once; the callback is called later from the request's Callback, with onSuccess
     * for a fresh or cached answer and onFailed only when there is neither.
     */
    public void checkEmulator(final ICallback<EmulatorResult> iCallback) {
        if (PatchProxy.proxy(new Object[]{iCallback}, this, changeQuickRedirect, false, "802b01078d2af12e7e0efcc8ee2e018c").isSupported) {
            return;
        }
        // Taken before the request is queued, so the duration reported on success covers the whole
        // round trip.
        final long startTime = System.currentTimeMillis();
        ((EmulatorApi) this.retrofit.create(EmulatorApi.class)).whetherDeviceIsSimulator(true).enqueue(new Callback<EmulatorResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResponse(Call<EmulatorResponse> call, SsResponse<EmulatorResponse> ssResponse) {
                int code;
                String message;
                if (PatchProxy.proxy(new Object[]{call, ssResponse}, this, changeQuickRedirect, false, "b2c63129fc6f411a45c7ba90633ea073").isSupported) {
                    return;
                }
                // Success needs all of: an HTTP success, a non-null body, body code 0 and non-null
                // data; anything less goes to the cache fallback.
                if (ssResponse != null && ssResponse.isSuccessful()) {
                    EmulatorResponse body = ssResponse.body();
                    if (body != null && body.code == 0 && body.data != null) {
                        boolean isEmulator = body.data.isEmulator;
                        // The flag is cached as the string "true" or "false" before the callback
                        // runs, so later failed checks can answer from it.
                        SpUtil.setSharedPreferences("is_emulator", String.valueOf(isEmulator), SdkCoreData.getInstance().getAppContext());
                        ICallback callback = iCallback;
                        if (callback != null) {
                            callback.onSuccess(new EmulatorResult(body.code, body.message, isEmulator));
                        }
                        long duration = System.currentTimeMillis() - startTime;
                        // The success report, with its duration, is sent with or without a
                        // callback.
                        EmulatorChecker.this.reportResult(duration, isEmulator);
                        return;
                    }
                    // A body with a nonzero code keeps its own code and message; with no body the
                    // HTTP status is used with the message "fail".
                    if (body != null) {
                        code = body.code;
                        message = body.message;
                    } else {
                        code = ssResponse.code();
                        message = "fail";
                    }
                    EmulatorChecker.this.readCachedResult(code, message, iCallback);
                } else if (ssResponse != null) {
                    String errorMessage = ssResponse.errorBody() != null ? ssResponse.errorBody().toString() : "fail";
                    int responseCode = ssResponse.code();
                    // A status of 0 is turned into -1 so the reported error code is never 0, which
                    // reportResult uses for success; a 503, for example, is passed on as 503.
                    if (responseCode != 0) {
                        code = responseCode;
                    } else {
                        code = -1;
                    }
                    EmulatorChecker.this.readCachedResult(code, errorMessage, iCallback);
                }
            }

            @Override
            public void onFailure(Call<EmulatorResponse> call, Throwable throwable) {
                if (PatchProxy.proxy(new Object[]{call, throwable}, this, changeQuickRedirect, false, "a8fecc9b82010cff5cf29c5f1f00c776").isSupported) {
                    return;
                }
                // A null throwable gives an empty message rather than a null one.
                EmulatorChecker.this.readCachedResult(EmulatorChecker.ERROR_REQUEST_FAILED, throwable != null ? throwable.getMessage() : "", iCallback);
            }
        });
    }

    // Falls back to the last stored emulator flag when the request did not succeed.
    private void readCachedResult(int code, String message, ICallback<EmulatorResult> iCallback) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), message, iCallback}, this, changeQuickRedirect, false, "88f8dfc8b0089e8f35c0a52e04ad1025").isSupported) {
            return;
        }
        // The stored value is "true", "false" or this default, as written by the success path in
        // checkEmulator.
        String sharedPreferences = SpUtil.getSharedPreferences("is_emulator", SdkCoreData.getInstance().getAppContext(), UNKNOWN_VALUE);
        if (UNKNOWN_VALUE.equals(sharedPreferences)) {
            // With no cached answer the callback fails, carrying the original error code and
            // isEmulator false. A null callback is skipped.
            if (iCallback != null) {
                iCallback.onFailed(new EmulatorResult(code, message, false));
            }
            reportError(code, message, "unkonwn");
            return;
        }
        // Boolean.parseBoolean gives true only for "true" (any case), so any other stored text
        // counts as false.
        boolean isEmulator = Boolean.parseBoolean(sharedPreferences);
        if (iCallback != null) {
            // A cache hit is reported to the caller as code 0 "success", but the original error is
            // still logged: a timeout with "true" cached gives onSuccess(0, "success", true) and
            // reportError(-3000, message, "true").
            iCallback.onSuccess(new EmulatorResult(0, "success", isEmulator));
        }
        reportError(code, message, String.valueOf(isEmulator));
    }

    /**
     * Success report: status 0 with error code 0, the duration as metric, and device id plus flag
     * as extra, sent to the all-checks event and then to the common log.
     */
    public void reportResult(long duration, boolean isEmulator) {
        if (PatchProxy.proxy(new Object[]{new Long(duration), new Byte(isEmulator ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "2e62c48adc743842a17e03882454601c").isSupported) {
            return;
        }
        reportMonitorEvent("device_is_emulator_all", buildStatusJson(0, 0), buildDurationJson(duration), buildEmulatorJson(String.valueOf(isEmulator)));
        reportCommonLog(buildEmulatorJson(String.valueOf(isEmulator)));
    }

    /**
     * Takes the flag as a string so readCachedResult can pass a cached value or a placeholder when
     * nothing is cached.
     */
    public void reportError(int code, String message, String isEmulator) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), message, isEmulator}, this, changeQuickRedirect, false, "cfda2b7ecd4c6c18209a4bd81481e2e8").isSupported) {
            return;
        }
        // One JSON object holding device id, flag, error code and message is shared by both
        // monitor events and the common log.
        JSONObject buildEmulatorJson = buildEmulatorJson(isEmulator);
        try {
            buildEmulatorJson.put("error_code", code);
            buildEmulatorJson.put("error_msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportMonitorEvent("device_is_emulator_all", buildStatusJson(1, code), null, buildEmulatorJson);
        // Failures are counted twice: once with every check under the all-checks event and once
        // more under the error-only event, both with status 1.
        reportMonitorEvent("device_is_emulator_error", buildStatusJson(1, code), null, buildEmulatorJson);
        reportCommonLog(buildEmulatorJson);
    }

    /**
     * metric may be null, as reportError passes; extra is nested under the key "extra" before the
     * event goes to both monitor sinks.
     */
    private void reportMonitorEvent(String event, JSONObject category, JSONObject metric, JSONObject extra) {
        if (PatchProxy.proxy(new Object[]{event, category, metric, extra}, this, changeQuickRedirect, false, "f828796a3f0569c8283884679faf6480").isSupported) {
            return;
        }
        JSONObject logExtra = new JSONObject();
        try {
            logExtra.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MonitorUtils.monitorEvent(event, category, metric, logExtra);
        SdkMonitorManager.INSTANCE.monitorEvent(event, category, metric, logExtra);
    }

    /**
     * status is 0 for success and 1 for failure, as the two report methods pass it.
     */
    private JSONObject buildStatusJson(int status, int errorCode) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(status), new Integer(errorCode)}, this, changeQuickRedirect, false, "081ef6aa9297d0a3cabdb239d8045597");
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("status", status);
            jSONObject.put("error_code", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    private static JSONObject buildDurationJson(long duration) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(duration)}, null, changeQuickRedirect, true, "8e15d5bb240aa448e82edc192d3aedaa");
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            // A negative duration, possible if the wall clock moved back during the request, is
            // left out, giving an empty object.
            if (duration >= 0) {
                jSONObject.put("duration", duration);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    /**
     * Catching Exception rather than only JSONException means a failure while getting the device
     * id still returns an object, possibly without either key.
     */
    private JSONObject buildEmulatorJson(String isEmulator) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{isEmulator}, this, changeQuickRedirect, false, "e573b5824939fb0bc41f6a98a489b643");
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("device_id", AppLogContext.getInstance().getServerDeviceId());
            jSONObject.put("is_emulator", isEmulator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    /**
     * The same event name and object go to both common-log managers.
     */
    private void reportCommonLog(JSONObject jSONObject) {
        if (PatchProxy.proxy(new Object[]{jSONObject}, this, changeQuickRedirect, false, "44d800ddddff3c9845665c1baa61b08d").isSupported) {
            return;
        }
        MonitorManager.INSTANCE.monitorCommonLog(DEBUG_MONITOR_EVENT, jSONObject);
        SdkMonitorManager.INSTANCE.monitorCommonLog(DEBUG_MONITOR_EVENT, jSONObject);
    }
}
