/*
 * Asks the server, through a Retrofit EmulatorApi call, whether the device is an emulator, caches
 * the verdict in shared preferences and reports the outcome both to the caller's ICallback and to
 * monitoring. A good response stores the verdict, calls onSuccess and sends a success event with
 * the request duration; every other response goes to dispatchCachedResult, which answers from the
 * cached verdict if one exists and sends an error report. The report helpers build status,
 * duration and device JSON objects and send them to two monitor-event sinks and two common-log
 * sinks. One lazily created instance holds the Retrofit client built in its constructor.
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

/**
 * 判断设备是否为虚拟设备
 */
public class EmulatorChecker {

    /**
     * Robust patch hook: each method first asks PatchProxy and, when the call is supported,
     * returns the patched result instead of running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Code handed to the callback and to the error report when the request fails outright in
     * onFailure.
     */
    public static final int ERROR_CODE_FAILURE = -3000;
    /**
     * Created lazily in getInstance under the class lock.
     */
    private static EmulatorChecker instance;
    public static final String EVENT_DEVICE_IS_EMULATOR_ALL = "device_is_emulator_all";
    public static final String EVENT_DEVICE_IS_EMULATOR_ERROR = "device_is_emulator_error";
    /**
     * Shared-preferences key for the last server verdict, stored as "true" or "false";
     * UNKNOWN_VALUE is the default read when nothing is stored yet.
     */
    public static final String IS_EMULATOR_KEY = "is_emulator";
    public static final String UNKNOWN_VALUE = "unknown";
    private static final String GAME_DEBUG_MONITOR_EVENT = "game_debug_monitor";

    //single
    public static EmulatorChecker getInstance() {
        // Double-checked locking: the unlocked null test skips the lock once the instance exists,
        // and the second test inside the lock stops two threads that both saw null from each
        // creating one.
        PatchProxyResult patchRedirectResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7151);
        if (patchRedirectResult.isSupported) {
            return (EmulatorChecker) patchRedirectResult.result;
        }
        if (instance == null) {
            synchronized (EmulatorChecker.class) {
                if (instance == null) {
                    instance = new EmulatorChecker();
                }
            }
        }
        return instance;
    }

    /**
     * The first getInstance call needs ServiceManager to already supply an IRetrofitService, since
     * a null service would throw on the next line; the client targets
     * ChannelConstants.GSDK_SERVER_URL.
     */
    private EmulatorChecker() {
        retrofitService = ServiceManager.get().getService(IRetrofitService.class);
        retrofit = retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    private IRetrofitService retrofitService;
    private IRetrofit retrofit;

    /**
     * Asynchronous: it returns right after enqueueing, and the callback later gets at most one of
     * onSuccess or onFailed; every use of the callback is guarded against null.
     */
    public void checkDeviceIsEmulator(ICallback<EmulatorCheckResult> callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 7152).isSupported) {
            return;
        }
        final long startTimeMs = System.currentTimeMillis(); // 记录网络请求的开始时间（毫秒）
        retrofit.create(EmulatorApi.class)
                .whetherDeviceIsSimulator(true)
                .enqueue(new Callback<EmulatorResponse>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResponse(Call<EmulatorResponse> call, SsResponse<EmulatorResponse> response) {
                        if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, 7162).isSupported) {
                            return;
                        }
                        // Only an HTTP success whose body has code 0 and non-null data caches and
                        // reports success; any other HTTP success falls back with the body's code
                        // and message, and an HTTP failure falls back with the HTTP code.
                        if (response != null && response.isSuccessful()) {
                            EmulatorResponse emulatorResponse = response.body();
                            if (emulatorResponse != null && emulatorResponse.code == 0 && emulatorResponse.data != null) {
                                boolean isEmulator = emulatorResponse.data.isEmulator;
                                //缓存本次获取的isEmulator
                                SpUtil.setSharedPreferences(IS_EMULATOR_KEY, String.valueOf(isEmulator), SdkCoreData.getInstance().getAppContext());
                                if (callback != null) {
                                    EmulatorCheckResult result = new EmulatorCheckResult(emulatorResponse.code, emulatorResponse.message, isEmulator);
                                    callback.onSuccess(result);
                                }
                                    
                                    // 记录网络请求的结束时间（毫秒）
                                    long endTimeMs = System.currentTimeMillis();
                                    // End time is taken after callback.onSuccess returns, so the
                                    // duration covers the request plus the callback; for example a
                                    // start of 1000 and an end of 1350 reports 350 ms.
                                    long networkDurationMs = endTimeMs - startTimeMs; 
                                    // 记录成功事件
                                    reportDetectionResult(networkDurationMs, isEmulator);
                                    // Returning here stops the fallback below from also
                                    // dispatching a result.
                                    return;
                            }
                            // Starts from the HTTP status and "fail"; when a body exists its own
                            // code and message replace them, e.g. a body with code 5 and message
                            // "x" dispatches (5, "x").
                            int code = response.code();
                            String message = "fail";
                            if (emulatorResponse != null) {
                                code = emulatorResponse.code;
                                message = emulatorResponse.message;
                            }
                            dispatchCachedResult(code, message, callback);
                        } else {
                            if (response != null) {
                                String message = "fail";
                                if (response.errorBody() != null) {
                                    message = response.errorBody().toString();
                                }
                                int code = response.code();
                                // Zero means success in EmulatorCheckResult, so an HTTP failure
                                // reporting 0 is changed to -1.
                                if (code == 0) {
                                    code = -1;
                                }
                                dispatchCachedResult(code, message, callback);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<EmulatorResponse> call, Throwable t) {
                        if (PatchProxy.proxy(new Object[]{call, t}, this, changeQuickRedirect, false, 7163).isSupported) {
                            return;
                        }
                        // Transport failures carry ERROR_CODE_FAILURE with the throwable's
                        // message, or an empty string when the throwable is null.
                        dispatchCachedResult(ERROR_CODE_FAILURE, t != null ? t.getMessage() : "", callback);
                    }
                });
    }

    /**
     * 尝试从缓存中分发虚拟设备检测结果
     *
     * @param code     检测结果码
     * @param message  检测结果消息
     * @param callback 分发检测结果的回调
     */
    private void dispatchCachedResult(int code, String message, ICallback<EmulatorCheckResult> callback) {
        // With no cached verdict, the caller gets onFailed with isEmulator false and the original
        // code. With a cached verdict, it gets onSuccess with code 0 and that verdict. The
        // original error is reported either way. A null callback is skipped.
        if (PatchProxy.proxy(new Object[]{code, message, callback}, this, changeQuickRedirect, false, 7153).isSupported) {
            return;
        }
        //如果没有缓存，直接回调fail，并且is_emulator = false
        String isEmulatorStr = SpUtil.getSharedPreferences(IS_EMULATOR_KEY, SdkCoreData.getInstance().getAppContext(), UNKNOWN_VALUE);
        if (UNKNOWN_VALUE.equals(isEmulatorStr)) {
            if (callback != null) {
                callback.onFailed(new EmulatorCheckResult(code, message, false));
            }
            // The is_emulator field of this error report gets a fixed marker string instead of a
            // verdict.
            reportError(code, message, "unkonwn");

        } else {
            // Any stored value other than UNKNOWN_VALUE counts as cached; parseBoolean gives true
            // only for a case-insensitive "true", anything else becomes false.
            boolean isEmulator = Boolean.parseBoolean(isEmulatorStr);
            if (callback != null) {
                callback.onSuccess(new EmulatorCheckResult(0, "success", isEmulator));
            }
            // On a cache hit the report carries the cached verdict while the callback sees code 0
            // and "success".
            reportError(code, message, String.valueOf(isEmulator));
        }
    }

    /**
     * Sends the success report, status 0 and error code 0 with the duration and the device id plus
     * verdict, to the all-results event and to the common log; the device JSON is built twice, so
     * the two sends get separate objects.
     */
    public void reportDetectionResult(long duration_ms, boolean is_emulator) {
        if (PatchProxy.proxy(new Object[]{duration_ms, new Byte(is_emulator ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 7154).isSupported) {
            return;
        }
        JSONObject statusJson = buildStatusJson(0, 0);
        JSONObject durationJson = buildDurationJson(duration_ms);
        JSONObject deviceJson = buildDeviceJson(String.valueOf(is_emulator));

        sendMonitorEvent(EVENT_DEVICE_IS_EMULATOR_ALL, statusJson, durationJson, deviceJson);
        reportCommonLog(buildDeviceJson(String.valueOf(is_emulator)));
    }

    /**
     * Adds error_code and error_msg to one device JSON object that all three sends below share; no
     * duration object is passed on this path.
     */
    public void reportError(int code, String message, String is_emulator) {
        if (PatchProxy.proxy(new Object[]{code, message, is_emulator}, this, changeQuickRedirect, false, 7155).isSupported) {
            return;
        }
        JSONObject deviceJson = buildDeviceJson(is_emulator);
        try {
            deviceJson.put("error_code", code);
            deviceJson.put("error_msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both events get status 1 with the same code, so every failure shows up in the
        // all-results stream and in the error-only stream.
        sendMonitorEvent(EVENT_DEVICE_IS_EMULATOR_ALL, buildStatusJson(1, code), null, deviceJson);
        sendMonitorEvent(EVENT_DEVICE_IS_EMULATOR_ERROR, buildStatusJson(1, code), null, deviceJson);
        reportCommonLog(deviceJson);
    }


    /**
     * Wraps the device JSON under an "extra" key, then hands the same four arguments to both
     * MonitorUtils and SdkMonitorManager, so each event reaches two sinks.
     */
    private void sendMonitorEvent(String logType, JSONObject statusJson, JSONObject durationJson, JSONObject deviceJson) {
        if (PatchProxy.proxy(new Object[]{logType, statusJson, durationJson, deviceJson}, this, changeQuickRedirect,
                false, 7156).isSupported) {
            return;
        }
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("extra", deviceJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MonitorUtils.monitorEvent(logType, statusJson, durationJson, extraJson);
        SdkMonitorManager.INSTANCE.monitorEvent(logType, statusJson, durationJson, extraJson);
    }

    /**
     * 构建状态JSON对象
     *
     * @param status     返回码：0代表成功，1代表失败
     * @param error_code 错误码
     */
    private JSONObject buildStatusJson(int status, int error_code) {
        PatchProxyResult patchRedirectResult = PatchProxy.proxy(new Object[]{status, error_code}, this,
                changeQuickRedirect, false, 7157);
        if (patchRedirectResult.isSupported) {
            return (JSONObject) patchRedirectResult.result;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("error_code", error_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Negative durations are left out, leaving an empty object; 350 gives {"duration":350}, while
     * -5 gives {}.
     */
    private static JSONObject buildDurationJson(long duration_ms) {
        PatchProxyResult patchRedirectResult = PatchProxy.proxy(new Object[]{duration_ms}, null, changeQuickRedirect,
                true, 7158);
        if (patchRedirectResult.isSupported) {
            return (JSONObject) patchRedirectResult.result;
        }
        JSONObject json = new JSONObject();
        try {
            if (duration_ms >= 0) {
                json.put("duration", duration_ms);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Pairs the server device id from AppLogContext with the verdict string; catching Exception
     * also covers a failing id lookup, and the object then comes back without the fields not yet
     * added.
     */
    private JSONObject buildDeviceJson(String is_emulator) {
        PatchProxyResult patchRedirectResult = PatchProxy.proxy(new Object[]{is_emulator}, this, changeQuickRedirect,
                false, 7159);
        if (patchRedirectResult.isSupported) {
            return (JSONObject) patchRedirectResult.result;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", AppLogContext.getInstance().getServerDeviceId());
            json.put("is_emulator", is_emulator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The same object goes to two common-log sinks under GAME_DEBUG_MONITOR_EVENT.
     */
    private void reportCommonLog(JSONObject deviceJson) {
        if (PatchProxy.proxy(new Object[]{deviceJson}, this, changeQuickRedirect, false, 7160).isSupported) {
            return;
        }
        MonitorManager.INSTANCE.monitorCommonLog(GAME_DEBUG_MONITOR_EVENT, deviceJson);
        SdkMonitorManager.INSTANCE.monitorCommonLog(GAME_DEBUG_MONITOR_EVENT, deviceJson);
    }
}
