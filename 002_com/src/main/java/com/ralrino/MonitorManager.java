/*
 * Validates monitoring calls and forwards them to a MonitorLogManager store opened under
 * monitorName, and can read stored records back as a JSON report. Every instance method first
 * offers its arguments to PatchProxy with changeQuickRedirect and a per-method id; if the result
 * isSupported, the patch has handled the call and the normal body is skipped. Otherwise the method
 * returns quietly when logStore is null, which happens when the constructor failed. The
 * constructor registers this object with the store only when a FlushListener is given, so a flush
 * reported by the store reaches that listener through onFlushed. getLegacyLogSync combines
 * queryLogs, MonitorConfigs extra params and the VersionInfo stored by addRecord into one report.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorManager implements MonitorLogManager.LogListener {
    /**
     * Handle passed to every PatchProxy.proxy call below, together with that method's arguments
     * boxed into an Object array (booleans as Byte 1 or 0).
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "MonitorManager";

    /**
     * Stays null if the MonitorLogManager constructor throws, which is why each method checks it
     * before forwarding.
     */
    private MonitorLogManager logStore;
    private FlushListener listener;
    /**
     * Static, so one value is shared by all instances; this class only stores and returns it.
     */
    private static TimeSource timeSource;
    /**
     * Never null after construction; it selects the store, the extra params used in
     * getLegacyLogSync and the tag prefix in logDebug.
     */
    private String monitorName;

    public MonitorManager(Context context, FlushListener listener) {
        this(context, listener, "default");
    }

    public MonitorManager(Context context, FlushListener listener, String monitorName) {
        // A null name and "default" therefore open the same store.
        this.monitorName = null == monitorName ? "default" : monitorName;
        try {
            logStore = new MonitorLogManager(context, this.monitorName);
            this.listener = listener;
            // Without a listener, the store is never told about this object, so onFlushed has
            // nothing to forward to.
            if (this.listener != null) {
                logStore.addListener(this);
            }
        } catch (Exception ex) {
            // The exception is reported rather than rethrown, so construction always completes and
            // later calls degrade to no-ops if logStore was not built.
            Ensure.getDelegate().ensureNotReachHere(ex, "MONITORLIB_LOG:MonitorManager.<init>");
        }
    }

    public static void setTimeSource(TimeSource timeSource) {
        MonitorManager.timeSource = timeSource;
    }

    public static TimeSource getTimeSource() {
        return timeSource;
    }

    public void addRecord(VersionInfo infoMsg) {
        // Stored records are later looked up by time in getLegacyLogSync to fill the report
        // header.
        if (PatchProxy.proxy(new Object[]{infoMsg}, this, changeQuickRedirect, false, "a0c0fbda2121f5d920d84dd1b0b62e3e").isSupported) {
            return;
        }
        if (logStore == null) {
            return;
        }
        logStore.addRecord(infoMsg);
    }

    public void logEvent(String eventName, String tag, String value, boolean history) {
        if (PatchProxy.proxy(new Object[]{eventName, tag, value, new Byte(history ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "f869bed4fa7522092bf70a7d224a2084").isSupported) {
            return;
        }
        // Same as logEventWithRate with a sample rate of 1.0f.
        logEventWithRate(eventName, tag, value, 1.0f, history);
    }

    public void logEventWithRate(String eventName, String tag, String value, float sampleRate, boolean history) {
        if (PatchProxy.proxy(new Object[]{eventName, tag, value, new Float(sampleRate), new Byte(history ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "7745ea51ec2182d6ae57073301e74ec9").isSupported) {
            return;
        }
        // Empty or null name or value drops the event; tag is not checked and may be null.
        if (logStore == null || TextUtils.isEmpty(eventName) || TextUtils.isEmpty(value)) {
            return;
        }
        logStore.logTiming(eventName, tag, value, sampleRate, history);
    }

    public void logAggregatedEvent(String eventName, String tag, String value, float sampleRate, boolean history) {
        if (PatchProxy.proxy(new Object[]{eventName, tag, value, new Float(sampleRate), new Byte(history ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "cb2c2ec0c0ff343417fa5d59f5311b90").isSupported) {
            return;
        }
        if (logStore == null || TextUtils.isEmpty(eventName) || TextUtils.isEmpty(value)) {
            return;
        }
        // Differs from logEventWithRate only in calling logTimingEnd instead of logTiming.
        logStore.logTimingEnd(eventName, tag, value, sampleRate, history);
    }

    public void logEventName(String name) {
        if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, "5f06b343cdf16037e5e3a8e1d0f31e8a").isSupported) {
            return;
        }
        // Passes an empty extra string, so only the name is recorded.
        logRaw(name, "");
    }

    public void logRaw(String eventName, String extra) {
        if (PatchProxy.proxy(new Object[]{eventName, extra}, this, changeQuickRedirect, false, "f56cacc031be3c036a3b77ca5dbbd25d").isSupported) {
            return;
        }
        // Only the name is required; extra is forwarded as given, including null.
        if (logStore == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        logStore.logEvent(eventName, extra);
    }

    public void logEventTagged(String eventName, String tag, String tagValue, float sampleRate, boolean history) {
        if (PatchProxy.proxy(new Object[]{eventName, tag, tagValue, new Float(sampleRate), new Byte(history ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "5d8bb75d442a237ba28e3ebaede779ef").isSupported) {
            return;
        }
        // The check is on tagValue, not tag, so a null tag still gets through.
        if (logStore == null || TextUtils.isEmpty(eventName) || TextUtils.isEmpty(tagValue)) {
            return;
        }
        logStore.logCounter(eventName, tag, tagValue, sampleRate, history);
    }

    public void logEventWithValue(String eventName, String tag, float value, boolean history) {
        if (PatchProxy.proxy(new Object[]{eventName, tag, new Float(value), new Byte(history ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "988e37e34847beb110e0134dfbf7a224").isSupported) {
            return;
        }
        // Here the tag must be non-empty, since the float value cannot be empty.
        if (logStore == null || TextUtils.isEmpty(eventName) || TextUtils.isEmpty(tag)) {
            return;
        }
        logStore.logValue(eventName, tag, value, history);
    }

    public void sendLog(String eventName, JSONObject logData, boolean isAggregate) {
        if (PatchProxy.proxy(new Object[]{eventName, logData, new Byte(isAggregate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "75da4593d9327e1d5d8e23551340d999").isSupported) {
            return;
        }
        // The event name doubles as the new type.
        sendLogWithType(eventName, eventName, logData, isAggregate);
    }

    public void sendLogFromString(String eventName, String logData, boolean isAggregate) {
        if (PatchProxy.proxy(new Object[]{eventName, logData, new Byte(isAggregate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "f4b27f4e604b524ea2ed0be61105760d").isSupported) {
            return;
        }
        try {
            // A string that fails to parse is reported and nothing is logged.
            JSONObject json = new JSONObject(logData);
            sendLogWithType(eventName, eventName, json, isAggregate);
        } catch (JSONException e) {
            Ensure.getDelegate().ensureNotReachHere(
                    e, "MONITORLIB_LOG:MonitorManager.logSend");
        }
    }

    public void sendLogWithType(String eventName, String newType, JSONObject logData, boolean isAggregate) {
        if (PatchProxy.proxy(new Object[]{eventName, newType, logData, new Byte(isAggregate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "0986a88d28f4a40adc79f4b5721d696f").isSupported) {
            return;
        }
        // Defaults immediate to false.
        sendLogFull(eventName, newType, logData, isAggregate, false);
    }

    public void sendLogFull(String eventName, String newType, JSONObject logData, boolean isAggregate, boolean immediate) {
        if (PatchProxy.proxy(new Object[]{eventName, newType, logData, new Byte(isAggregate ? (byte) 1 : (byte) 0),
                new Byte(immediate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "e9f6143a077ccb48bbc3723fa731f1b0").isSupported) {
            return;
        }
        // newType is not checked, so a null type reaches the store.
        if (logStore == null || TextUtils.isEmpty(eventName) || logData == null) {
            return;
        }
        // The message is built only in debug mode, so normal logging pays no string cost; the
        // labels isSampled and isSaveDBImmediate print the isAggregate and immediate flags.
        if (MonitorLogger.isDebugMode()) {
            StringBuilder builder = new StringBuilder();
            builder.append("logSend -> type: ");
            builder.append(eventName);
            builder.append(" , ");
            builder.append("newType: ");
            builder.append(newType);
            builder.append(" ,");
            builder.append("log: ");
            builder.append(logData);
            builder.append(" , ");
            builder.append("isSampled: ");
            builder.append(isAggregate);
            builder.append(" , ");
            builder.append("isSaveDBImmediate: ");
            builder.append(immediate);
            logDebug(builder.toString());
        }

        logStore.logData(eventName, newType, logData, isAggregate, immediate);
    }

    public void sendLogString(String eventName, String newType, String logData, boolean saveDB) {
        if (PatchProxy.proxy(new Object[]{eventName, newType, logData, new Byte(saveDB ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "1ce79c15c5251fad68e9790c81234b91").isSupported) {
            return;
        }
        // Defaults interval to false.
        sendLogStringFull(eventName, newType, logData, saveDB, false);
    }

    public void sendLogStringFull(String eventName, String newType, String logData, boolean saveDB, boolean interval) {
        if (PatchProxy.proxy(new Object[]{eventName, newType, logData, new Byte(saveDB ? (byte) 1 : (byte) 0),
                new Byte(interval ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "d8b60ad6ce925066adc272574b63b947").isSupported) {
            return;
        }
        // An empty string is dropped here before parsing, unlike sendLogFromString, which tries to
        // parse whatever it gets.
        if (logStore == null || TextUtils.isEmpty(eventName) || TextUtils.isEmpty(logData)) {
            return;
        }
        try {
            // saveDB and interval fill the same argument positions as isAggregate and immediate in
            // sendLogFull; any parse or store exception is caught below.
            logStore.logData(eventName, newType, new JSONObject(logData), saveDB, interval);
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(
                    e, "MONITORLIB_LOG:MonitorManager.logSend");
        }
    }

    /**
     * Takes times in seconds and returns the store's records, or an empty list when there is no
     * store; for example timeFrom 60 is queried as 60000.
     */
    private List<LocalLog> queryLogs(long timeFrom, long timeTo,
                                      String filterKey, int limit, int pageSize) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(timeFrom), new Long(timeTo), filterKey, new Integer(limit),
                new Integer(pageSize)}, this, changeQuickRedirect, false, "437fb136eea41a3e33c8871284eff6ea");
        if (result.isSupported) {
            // Raw List cast; the patch is responsible for returning LocalLog elements.
            return (List) result.result;
        }
        if (logStore == null) {
            // Raw, immutable empty list, so callers must not add to the result.
            return Collections.EMPTY_LIST;
        }
        // times are given in seconds, the store works in milliseconds
        return logStore.queryLogs(timeFrom * 1000L, timeTo * 1000L, filterKey, limit, pageSize);
    }

    /**
     * Builds a JSON string with a data array of stored records between the two times and a header
     * of extra params plus version info; returns "" when there is no store, no records, no extra
     * params or an error while building.
     */
    public String getLegacyLogSync(long timeFrom, long timeTo, String filterKey) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{new Long(timeFrom), new Long(timeTo), filterKey}, this,
                changeQuickRedirect, false, "a70c2a877331986da965285445b6556d");
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        if (logStore == null) {
            return "";
        }
        // limit 0 and page size 100 are passed as is; the store decides what they mean.
        final List<LocalLog> rawLogRecords = queryLogs(timeFrom, timeTo, filterKey, 0, 100);
        if (CollectionUtils.isEmpty(rawLogRecords)) {
            return "";
        }
        Iterator<LocalLog> rawData = rawLogRecords.iterator();
        JSONArray logReports = new JSONArray();
        // -1 marks that no record time has been taken yet, so only the first record's createTime
        // is kept.
        long recordTime = -1;
        while (rawData.hasNext()) {
            try {
                LocalLog logRecord = rawData.next();
                if (recordTime == -1) {
                    recordTime = logRecord.createTime;
                }
                // createTime is read before parsing, so a first record with bad data still sets
                // recordTime; a record that fails to parse is reported and left out, e.g. three
                // records with a bad second one yield a data array of two.
                logReports.put(new JSONObject(logRecord.data));
            } catch (Exception ex) {
                Ensure.getDelegate().ensureNotReachHere(
                        ex, "MONITORLIB_LOG:MonitorManager.getLegacyLogSyncLimit");
            }
        }

        try {
            JSONObject result = new JSONObject();
            result.put("data", logReports);

            JSONObject extraHeader = MonitorConfigs.getExtraParams(monitorName);
            if (extraHeader == null) {
                // Records already collected are discarded when no extra params exist for this
                // monitor name.
                return "";
            }
            // Re-parsing from text builds a separate object, so the puts below do not touch the
            // object returned by MonitorConfigs.
            JSONObject header = new JSONObject(extraHeader.toString());

            // version info of the first record's time
            VersionInfo versionInfo = logStore.getRecord(recordTime);
            // Each version field is added only when non-empty, so missing fields keep whatever the
            // extra params held.
            if (versionInfo != null) {
                if (!TextUtils.isEmpty(versionInfo.versionCode)) {
                    header.put("version_code", versionInfo.versionCode);
                }
                if (!TextUtils.isEmpty(versionInfo.versionName)) {
                    header.put("version_name", versionInfo.versionName);
                }
                if (!TextUtils.isEmpty(versionInfo.manifestVersionCode)) {
                    header.put("manifest_version_code", versionInfo.manifestVersionCode);
                }
                if (!TextUtils.isEmpty(versionInfo.updateVersionCode)) {
                    header.put("update_version_code", versionInfo.updateVersionCode);
                }
            }
            // Always set to 1 on reports built by this method.
            header.put("debug_fetch", 1);

            result.put("header", header);
            // Result has the shape {"data":[...],"header":{...}}.
            return result.toString();
        } catch (Exception ex) {
            Ensure.getDelegate().ensureNotReachHere(
                    ex, "MONITORLIB_LOG:MonitorManager.getLegacyLogSyncLimit");
        }
        // Reached only when building the result threw.
        return "";
    }

    public void deleteLegacyLogSync(long startTime, long endTime, String type) {
        if (PatchProxy.proxy(new Object[]{new Long(startTime), new Long(endTime), type}, this, changeQuickRedirect, false, "4c66a9c18d7074c16d3c26e708e85f71").isSupported) {
            return;
        }
        if (logStore == null) {
            return;
        }
        // Times are passed through unchanged, unlike queryLogs, which multiplies by 1000.
        logStore.deleteLegacyLogSync(startTime, endTime, type);
    }

    public void setUploadConfig(UploadConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, "34a80694a7d319d6bf8362c4fdd18f81").isSupported) {
            return;
        }
        if (logStore == null) {
            return;
        }
        // The config is handed to the store's logTraffic.
        logStore.logTraffic(config);
    }

    public void setUploadEnabled(boolean encrypted) {
        if (PatchProxy.proxy(new Object[]{new Byte(encrypted ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "70200bef595503c60632dd0ee55de2d0").isSupported) {
            return;
        }
        if (logStore == null) {
            return;
        }
        // The flag, named encrypted here, goes to setSmartTrafficEnabled.
        logStore.setSmartTrafficEnabled(encrypted);
    }

    public void deleteLogsBefore(long maxSize) {
        if (PatchProxy.proxy(new Object[]{new Long(maxSize)}, this, changeQuickRedirect, false, "0552d0a6d277fd6e45584b80d63a270d").isSupported) {
            return;
        }
        if (logStore == null) {
            return;
        }
        // The value is handed to setLogSize; no deletion happens in this class.
        logStore.setLogSize(maxSize);
    }

    public void flushLogs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "55543a7d72f15055cbc939be3f8c4726").isSupported) {
            return;
        }
        if (logStore == null) {
            return;
        }
        logStore.flushLogs();
    }

    public void shutdown() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a4b01d4464bf7e86beb3ac1d334f4c91").isSupported) {
            return;
        }
        if (logStore == null) {
            return;
        }
        // logStore is not cleared afterwards, so later calls are still forwarded to the quit
        // store.
        logStore.quit();
    }

    public void restoreLogs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "78a4edd55d1bb202891ac3056d3155ff").isSupported) {
            return;
        }
        if (logStore == null) {
            return;
        }
        logStore.restore();
    }

    public void setDebugMode(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "3bd689e77b43ecd0dfca649f7b91282b").isSupported) {
            return;
        }
        if (logStore == null) {
            return;
        }
        // Only the store's setForeground receives the flag; MonitorLogger.isDebugMode, checked in
        // sendLogFull, is not changed here.
        logStore.setForeground(enabled);
    }

    public void resume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1c868e81e2aadc67b8c4ca2d43f48623").isSupported) {
            return;
        }
        if (logStore == null) {
            return;
        }
        // Forwards to markAppStart.
        logStore.markAppStart();
    }

    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "09f7f28a2fce0c1f5ba27dca3f246e4f").isSupported) {
            return;
        }
        if (logStore == null) {
            return;
        }
        // Forwards to onBackground.
        logStore.onBackground();
    }

    @Override
    public void onFlushed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "009cd53ffe65fc5eab5c30d31d801427").isSupported) {
            return;
        }
        if (listener == null) {
            return;
        }
        listener.flush();
    }

    private void logDebug(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, "b547cdd730c6fd11062ec5f70da596a5").isSupported) {
            return;
        }
        // Tag is the shared prefix followed by the monitor name in brackets, so output from
        // several managers can be told apart.
        MonitorLogger.i(MonitorLogger.TAG_PREFIX + "[" + monitorName + "]", message);
    }

    /**
     * Supplies the current time through now(); set and read statically through setTimeSource and
     * getTimeSource.
     */
    public interface TimeSource {
        long now();
    }

    /**
     * Receives flush() each time the store reports a flush through onFlushed.
     */
    public interface FlushListener {
        void flush();
    }
}
