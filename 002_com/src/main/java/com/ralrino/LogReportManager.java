/*
 * Collects pending sampled monitor records from the main LogStoreManager and then from the extra
 * per-type stores, and packs them into JSON bodies with a copied header. It sends each body
 * through the reporter registered for logTag and deletes the records from whichever store holds
 * them once a send returns HTTP 200. packAndSendLog decides whether a report is due and runs
 * reportLogs once per blocked key, while uploadLegacyLogs replays a time range in pages of 400
 * with debug_fetch set. Both split records into one request per run of equal versionId.
 * refreshConfig supplies the interval, threshold and header template, and with no header sendLog
 * reports success without sending.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志上报管理器。
 * <p>
 * 处理日志数据上报策略，管理上报流程。
 * <ul>
 *     <li>决定何时上报日志（{@link #packAndSendLog(boolean)}）</li>
 *     <li>从存储中读取待上报数据（{@link #loadRecords(List, int)}）</li>
 *     <li>将数据包装为 JSON 格式并提交发送（{@link #sendLog}）</li>
 *     <li>上报成功后删除已发送的记录（{@link #deleteRecords}）</li>
 *     <li>按时间范围补传本地缓存数据（{@link #uploadLegacyLogs}）</li>
 * </ul>
 */
public class LogReportManager {

    private static final String TAG = "LogReportManager";
    /**
     * Shared by all instances and filled lazily in sendLog from MonitorManager.getTimeSource().
     * While it stays null each send asks again, and once it is set its now() value goes into the
     * header as uid.
     */
    private static MonitorManager.TimeSource userInfo;
    /**
     * Volatile so that a value written by setEnabled on another thread is seen by the next
     * packAndSendLog; it gates only that method.
     */
    private volatile boolean enabled = true;
    /**
     * Wall-clock millis of the last report that packAndSendLog started; starting at 0 makes the
     * interval check pass on the first call that finds pending records.
     */
    private long lastReportTime = 0;
    /**
     * Whole seconds that must pass before packAndSendLog reports without force; refreshConfig
     * replaces it only with positive values.
     */
    private int reportIntervalSeconds = 2 * 60;
    /**
     * Used twice: packAndSendLog reports once the pending count exceeds it, and it passes the
     * value to reportLogs as the most records loaded per monitor name.
     */
    private int countThreshold = 100;
    /**
     * Header template from config; sendLog copies it for each request and sends nothing while it
     * is null.
     */
    private JSONObject headerInfo;
    // store
    private LogStoreManager logDatabase;
    /**
     * Extra stores, read after logDatabase in list order until a batch is full.
     */
    private List<AbsStoreManager<? extends LocalLog>> stores;
    /**
     * Maps a record class to its store; deleteRecords looks up only ApiLogRecord and
     * ImageLogRecord here.
     */
    private HashMap<Class, AbsStoreManager<? extends LocalLog>> storesByClass;
    private String logTag;

    /**
     * Keeps the given database, list and map by reference, and does not store the context.
     */
    @SuppressWarnings("rawtypes")
    protected LogReportManager(Context context, String tag, LogStoreManager database, List<AbsStoreManager<? extends LocalLog>> stores, HashMap<Class, AbsStoreManager<? extends LocalLog>> storesByClass) {
        this.logTag = tag;
        this.logDatabase = database;
        this.stores = stores;
        this.storesByClass = storesByClass;
    }

    /**
     * Fills a batch of at most maxCount records, first from the database and then from each store
     * with whatever quota is left. Example: with maxCount 100 and 70 records from the database,
     * the first store is asked for 30; if it returns 20, the next store is asked for 10, and
     * filling stops once the list reaches 100.
     */
    private List<LocalLog> loadRecords(List<String> monitorNames, int maxCount) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{monitorNames, new Integer(maxCount)}, this, changeQuickRedirect, false, "87489d958ce27af69ff34d1fad47d178");
        if (result.isSupported) {
            return (List<LocalLog>) result.result;
        } else {
            // Copied into a new list so the addAll calls below change only this method's list.
            final List<LocalLog> records = logDatabase == null ? new ArrayList<LocalLog>() :
                    new ArrayList<>(logDatabase.getLogSampled(monitorNames, maxCount));
            final int queueCount = records.size();
            // The database alone filled the batch, so the stores are not queried.
            if (queueCount >= maxCount) {
                return records;
            }

            int remainder = maxCount - queueCount;
            for (AbsStoreManager<? extends LocalLog> store : stores) {
                final List<? extends LocalLog> dbRecords = store.querySampledLogs(monitorNames, remainder);
                if (CollectionUtils.isEmpty(dbRecords)) {
                    continue;
                }

                records.addAll(dbRecords);
                if (records.size() >= maxCount) {
                    break;
                }

                remainder = maxCount - records.size();
            }

            return records;
        }
    }

    /**
     * Pending total that packAndSendLog compares with countThreshold: the database's sampled count
     * plus each store's sampled count, with the stores counted only when logTag is "default".
     */
    private long countPending() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "26854d5c95e357a4ee6274b04875cc96");
        if (result.isSupported) {
            return (Long) result.result;
        } else {
            long totalCount = 0;
            totalCount += (long) (logDatabase == null ? 0 : logDatabase.getLogSampledCount());
            if (TextUtils.equals(logTag, "default")) {
                for (AbsStoreManager<? extends LocalLog> store : stores) {
                    totalCount += store.getSampledCount();
                }
            }
            return totalCount;
        }
    }

    /**
     * Reads one page of records logged between startTime and endTime, passing paging as a
     * "startIndex,count" string; for example, startIndex 400 and count 400 give "400,400". Stores
     * are consulted only for the "default" tag, each with the same startIndex and the count still
     * missing.
     */
    private List<LocalLog> loadRecordsInRange(long startTime, long endTime, List<String> monitorNames, int startIndex, int count) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(startTime), new Long(endTime), monitorNames, new Integer(startIndex), new Integer(count)}, this, changeQuickRedirect, false, "e18042dc1be896174ca9f81049138ce2");
        if (result.isSupported) {
            return (List<LocalLog>) result.result;
        } else {
            final List<LocalLog> records = logDatabase == null ? new ArrayList<LocalLog>() :
                    new ArrayList<>(logDatabase.getLocalLog(startTime, endTime, monitorNames, startIndex + "," + count));
            if (records.size() >= count) {
                return records;
            }

            if (TextUtils.equals(logTag, "default")) {
                int remainder = count - records.size();
                for (AbsStoreManager<? extends LocalLog> store : stores) {
                    final List<? extends LocalLog> dbRecords = store.queryLocalLogs(startTime, endTime, monitorNames, startIndex + "," + remainder);
                    if (CollectionUtils.isEmpty(dbRecords)) {
                        continue;
                    }

                    records.addAll(dbRecords);
                    if (records.size() >= count) {
                        break;
                    }

                    remainder = count - records.size();
                }
            }

            return records;
        }
    }

    /**
     * Every PatchProxy.proxy call in this class consults this redirect, and when a call's result
     * reports isSupported that result replaces the local body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 尝试打包并发送日志。如果时机合适
     *
     * @param force 是否强制上报
     */
    protected void packAndSendLog(final boolean force) {
        if (PatchProxy.proxy(new Object[]{new Byte(force ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "38aab7e0664f4063371f891cb856e0ef").isSupported) {
            return;
        } else {
            if (MonitorLogger.isDebugMode()) {
                logDebug("packAndSendLog");
            }

            // A disabled manager returns before counting, so it neither reports nor moves
            // lastReportTime.
            if (!enabled) {
                return;
            }

            final long currTime = System.currentTimeMillis();
            final long count = countPending();
            // With nothing pending it returns without touching lastReportTime, so the next call
            // that finds records still measures the full elapsed time.
            if (count <= 0) {
                return;
            }

            // Reports when forced, when the pending count exceeds countThreshold, or when whole
            // elapsed seconds exceed the interval. The division truncates, so with a 120-second
            // interval 120999 ms gives 120 and does not fire, while 121000 ms gives 121 and does.
            if (force || count > countThreshold || (currTime - lastReportTime) / 1000 > reportIntervalSeconds) {
                if (MonitorLogger.isDebugMode()) {
                    logDebug("packAndSendLog, case: count > threshold ? count -> "
                            + count + " threshold-> " + countThreshold + " , passedTime: " + (currTime - lastReportTime) / 1000 + " 秒，" + "interval: " + reportIntervalSeconds);
                }

                // Stamped before any send, so a failed or skipped report still waits a full
                // interval unless it is forced or over the threshold.
                lastReportTime = currTime;

                // report according to monitor names
                List<String> monitorNames = MonitorConfigs.getBlockedKeys(logTag);
                // With no blocked keys from config nothing is reported, although the timestamp
                // above is already updated.
                if (monitorNames == null) {
                    return;
                }

                // Each key is reported separately: its filtered url paths select the records and
                // countThreshold caps the batch.
                for (String monitorName : monitorNames) {
                    List<String> urlPaths = MonitorConfigs.getFilteredUrls(logTag, monitorName);
                    reportLogs(monitorName, urlPaths, countThreshold);
                }
            }
        }
    }

    /**
     * 删除已被上报过的日志
     */
    private int deleteRecords(List<LocalLog> records) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{records}, this, changeQuickRedirect, false, "e0fb80d4060ca8c8f0b1c768d50888e4");
        if (result.isSupported) {
            return (Integer) result.result;
        } else {
            // Returns -1 for an empty list, so callers can tell it apart from a delete that
            // removed 0 rows.
            if (CollectionUtils.isEmpty(records)) {
                return -1;
            }

            int ret = 0;

            List<Long> apiRecordsToDelete = new LinkedList<>();
            List<Long> imageRecordsToDelete = new LinkedList<>();
            List<Long> localRecordsToDelete = new LinkedList<>();
            // Routes each id by record type: "api_all" goes to the ApiLogRecord store,
            // "image_monitor" to the ImageLogRecord store, and every other type to logDatabase.
            for (LocalLog record : records) {
                switch (record.type) {
                    case "api_all":
                        apiRecordsToDelete.add(record.id);
                        break;
                    case "image_monitor":
                        imageRecordsToDelete.add(record.id);
                        break;
                    default:
                        localRecordsToDelete.add(record.id);
                        break;
                }
            }

            // Each delete adds its return value to ret; with no database, ids of other types are
            // neither deleted nor counted.
            if (logDatabase != null && !localRecordsToDelete.isEmpty()) {
                ret += logDatabase.deleteLocalLogByIds(localRecordsToDelete);
            }

            if (!apiRecordsToDelete.isEmpty()) {
                // A type with no registered store keeps its records and adds nothing to ret.
                AbsStoreManager<? extends LocalLog> store = storesByClass.get(ApiLogRecord.class);
                if (store != null) {
                    ret += store.deleteLogsByIdList(apiRecordsToDelete);
                }
            }

            if (!imageRecordsToDelete.isEmpty()) {
                AbsStoreManager<? extends LocalLog> store = storesByClass.get(ImageLogRecord.class);
                if (store != null) {
                    ret += store.deleteLogsByIdList(imageRecordsToDelete);
                }
            }

            return ret;
        }
    }


    /**
     * 在 packAndSendLog 中调用，整理日志并上报，版本号变化时分批发送。
     * 上报体有 3 种字段：
     * 1、data：日志
     * 2、count：计数
     * 3、timer：计时
     */
    public void reportLogs(String monitorName, List<String> urlPaths, int count) {
        if (PatchProxy.proxy(new Object[]{monitorName, urlPaths, new Integer(count)}, this, changeQuickRedirect, false, "6613b5566c36ef2cab60c01b0d327b4b").isSupported) {
            return;
        }
        // Records are filtered by urlPaths, while monitorName goes only to sendLog as its report
        // type.
        final List<LocalLog> records = loadRecords(urlPaths, count);
        if (records == null || records.size() <= 0) {
            return;
        }

        try {
            // -1 means no record has been seen yet, and the first record sets the version of the
            // current group.
            long currVersionCode = -1;
            int eventRules = 1;

            JSONArray checkpointArray = new JSONArray(); // 表示日志
            JSONArray countArray = new JSONArray(); // 表示计数
            JSONArray timerArray = new JSONArray(); // 表示耗时

            List<LocalLog> toDeleteLogs = new LinkedList<>();
            for (LocalLog record : records) {
                if (currVersionCode == -1) {
                    currVersionCode = record.versionId;
                } else if (record.versionId != currVersionCode) {
                    boolean sent = sendLog(monitorName, checkpointArray, countArray, timerArray, currVersionCode, false);

                    // Records are deleted only after a send that returned true.
                    if (sent) {
                        deleteRecords(toDeleteLogs);
                        toDeleteLogs.clear();
                    }

                    currVersionCode = record.versionId;
                    checkpointArray = new JSONArray();
                    countArray = new JSONArray();
                    timerArray = new JSONArray();
                }

                long id = record.id;
                String reportType = record.type;
                String data = record.data;
                // Queued before parsing, so a record whose data is not valid JSON is still deleted
                // with its group.
                toDeleteLogs.add(record);

                try {
                    JSONObject dataObject = new JSONObject(data);
                    // Types "count" and "timer" go to their own arrays; every other type becomes a
                    // data entry tagged with its log_id and, for an ApiLogRecord, its hit_rules.
                    switch (reportType) {
                        case "count":
                            countArray.put(dataObject);
                            break;
                        case "timer":
                            timerArray.put(dataObject);
                            break;
                        default:
                            dataObject.put("log_id", id);
                            if (record instanceof ApiLogRecord) {
                                dataObject.put("hit_rules", ((ApiLogRecord) record).hitRules);
                            }
                            checkpointArray.put(dataObject);
                            break;
                    }
                } catch (Exception e) {
                    // A bad record is reported and skipped, and the rest of the group continues.
                    Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_LOG_REPORT_MANAGER:LogReportManager.packOneReportType");
                }
            }

            // Sends the last group, which the loop itself never sends.
            boolean sent = sendLog(monitorName, checkpointArray, countArray, timerArray, currVersionCode, false);
            if (sent) {
                deleteRecords(toDeleteLogs);
            }
        } catch (Exception e) {
            // Any other failure ends this monitor's report, and records not yet deleted stay
            // stored for a later call.
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_LOG_REPORT_MANAGER:LogReportManager.packOneReportType");
        }
    }

    /**
     * 组装上报体和 header 并发送；没有可发送内容或没有 header 信息时直接返回 true
     */
    private boolean sendLog(String reportType, JSONArray checkpointArray, JSONArray countArray, JSONArray timerArray, final long versionCode, boolean debuggingLogFetch) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reportType, checkpointArray, countArray, timerArray, new Long(versionCode), new Byte(debuggingLogFetch ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "0236e369e8e26adb0ebaf109e10e2920");
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            try {
                JSONObject json = new JSONObject();
                // Only non-empty arrays are added, so a body may hold any subset of data, count
                // and timer.
                if (JsonUtils.isArrayNotEmpty(checkpointArray)) {
                    json.put("data", checkpointArray);
                }
                if (JsonUtils.isArrayNotEmpty(countArray)) {
                    json.put("count", countArray);
                }
                if (JsonUtils.isArrayNotEmpty(timerArray)) {
                    json.put("timer", timerArray);
                }

                // Returns true without making any request when the body is empty or headerInfo is
                // unset; callers treat true as sent and delete the records.
                if (!JsonUtils.isObjectNotEmpty(json) || headerInfo == null) {
                    return true;
                }

                // Copied by serializing and reparsing, so the per-request fields below never alter
                // the shared template.
                JSONObject headerObject = new JSONObject(headerInfo.toString());

                // Fields from the VersionInfo stored under the batch's versionId override the
                // template's, but only when they are non-empty; with no stored info the template's
                // values stand.
                VersionInfo info = logDatabase.getLocalVersionById(versionCode);
                if (info != null) {
                    if (!TextUtils.isEmpty(info.versionCode)) {
                        headerObject.put("version_code", info.versionCode);
                    }

                    if (!TextUtils.isEmpty(info.versionName)) {
                        headerObject.put("version_name", info.versionName);
                    }

                    if (!TextUtils.isEmpty(info.manifestVersionCode)) {
                        headerObject.put("manifest_version_code", info.manifestVersionCode);
                    }

                    if (!TextUtils.isEmpty(info.updateVersionCode)) {
                        headerObject.put("update_version_code", info.updateVersionCode);
                    }
                }

                // Keeps the template's update_version_code under a separate key, because the one
                // above may have been replaced by the batch's version; optString yields an empty
                // string when the template lacks it.
                headerObject.put("current_update_version_code", headerInfo.optString("update_version_code"));
                // 1 for uploadLegacyLogs requests and 0 for regular reports.
                headerObject.put("debug_fetch", debuggingLogFetch ? 1 : 0);

                if (userInfo == null) {
                    userInfo = MonitorManager.getTimeSource();
                }

                if (userInfo != null) {
                    headerObject.put("uid", userInfo.now());
                }

                json.put("header", headerObject);

                if (MonitorLogger.isDebugMode()) {
                    logDebug("sendLog -> reportType: " + reportType + " , report content: " + json.length());
                }

                // This result is what callers use to decide whether to delete the records just
                // sent.
                // the monitor's sender for this aid (MonitorClientUtils registers one that posts to its collect URLs)
                ReportSender2 sender = MonitorRegistry.getReporter(logTag);
                // With no registered sender no request is made and the result is false, so the
                // records are kept.
                HttpResponse response = sender == null ? null : sender.send(reportType, json.toString().getBytes("UTF-8"));
                // Only status 200 counts as sent; any other status or a null response keeps the
                // records.
                return response != null && response.statusCode == 200;
            } catch (Throwable e) {
                // Any throwable, including encoding or JSON errors, falls through to a false
                // result.
                Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_LOG_REPORT_MANAGER:LogReportManager.sendLog");
            }

            return false;
        }
    }

    /**
     * 将一些历史版本中没有上传的数据，上传
     */
    public void uploadLegacyLogs(UploadConfig config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, "e8fd7c1c87f7d527f436ee554babe5ee").isSupported) {
            return;
        } else {
            try {
                // Page size; a page of exactly this size makes the loop fetch again.
                final int BATCH_UPLOAD_SIZE = 400;
                int offset = 0;

                long startTime = config.startTime;
                long endTime = config.endTime;

                final List<String> monitorNames = config.getMonitorNames();

                Map<String, List<String>> tagUrls = new HashMap<>();
                // Without names in config, each blocked key forms a group whose filter list is its
                // filtered urls.
                if (monitorNames == null || monitorNames.size() == 0) {
                    List<String> allMonitorNames = MonitorConfigs.getBlockedKeys(logTag);
                    if (allMonitorNames == null) {
                        return;
                    }

                    for (String monitorName : allMonitorNames) {
                        tagUrls.put(monitorName, MonitorConfigs.getFilteredUrls(logTag, monitorName));
                    }
                } else {
                    // When names are given, they are grouped under their host replacement, which
                    // becomes the report type, and the names themselves form the filter list;
                    // names with no replacement are dropped. Example: names a and b that both map
                    // to h give {h: [a, b]}.
                    for (String monitorName : monitorNames) {
                        String hostReplacement = MonitorConfigs.getHostReplacement(logTag, monitorName);
                        if (TextUtils.isEmpty(hostReplacement)) {
                            continue;
                        }
                        if (tagUrls.containsKey(hostReplacement)) {
                            List<String> tagList = tagUrls.get(hostReplacement);
                            tagList.add(monitorName);
                            tagUrls.put(hostReplacement, tagList);
                        } else {
                            List<String> tagList = new ArrayList<>();
                            tagList.add(monitorName);
                            tagUrls.put(hostReplacement, tagList);
                        }
                    }
                }

                for (Map.Entry<String, List<String>> entry : tagUrls.entrySet()) {
                    // each group is queried from its own start
                    offset = 0;
                    List<String> filteredUrls = entry.getValue();
                    String finalHost = entry.getKey();
                    boolean shouldBreak = false;
                    // Pages through the range, keeping the offset while sent pages get rows
                    // deleted. Example: 950 matching rows, all deleted, load pages of 400, 400 and
                    // 150 at offset 0, and the short page ends the loop.
                    do {
                        final List<LocalLog> records = loadRecordsInRange(startTime, endTime, filteredUrls,
                                offset, BATCH_UPLOAD_SIZE);
                        int dataCount = 0;

                        if (records != null && records.size() > 0) {
                            dataCount = records.size();

                            long currVersionCode = -1;
                            JSONArray dataArray = new JSONArray();
                            List<LocalLog> toDelete = new LinkedList<>();
                            int toDeleteCount = 0;
                            for (LocalLog record : records) {
                                try {
                                    if (currVersionCode == -1) {
                                        currVersionCode = record.versionId;
                                    } else if (record.versionId != currVersionCode) {
                                        // A version change sends the group with debug_fetch set,
                                        // and only the data array goes into that request.
                                        boolean sent = sendLog(finalHost, dataArray, null, null, currVersionCode, true);
                                        if (sent) {
                                            deleteRecords(toDelete);
                                            toDelete.clear();
                                        }
                                        currVersionCode = record.versionId;
                                        dataArray = new JSONArray();
                                    }

                                    long id = record.id;
                                    // Queued before parsing, so an unparsable record is still
                                    // deleted with its group.
                                    toDelete.add(record);
                                    toDeleteCount++;
                                    dataArray.put(new JSONObject(record.data));
                                } catch (Exception e) {
                                    Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_LOG_REPORT_MANAGER:LogReportManager.uploadLegacyLog");
                                }
                            }

                            boolean sent = sendLog(finalHost, dataArray, null, null, currVersionCode, true);
                            if (sent) {
                                int ret = deleteRecords(toDelete);

                                // shouldBreak only decides whether offset advances; the loop
                                // itself ends at the size check below.
                                shouldBreak = ret <= 0;
                            } else {
                                shouldBreak = true;
                            }

                            // records that were not removed stay in place, so skip past them
                            if (shouldBreak) {
                                offset += BATCH_UPLOAD_SIZE;
                            }
                        }

                        // A page shorter than BATCH_UPLOAD_SIZE, including an empty or null one,
                        // means the range is used up.
                        if (dataCount != BATCH_UPLOAD_SIZE) {
                            break;
                        }
                    } while (true);
                }
            } catch (Throwable e) {
                // Any failure stops the whole upload, including groups not yet started.
                Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_LOG_REPORT_MANAGER:LogReportManager.uploadLegacyLog");
            }
        }
    }

    // 读取配置参数，并根据参数进行设置
    protected void refreshConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "354715755d5687a770f75e6eb7bd0d63").isSupported) {
            return;
        } else {
            // The interval comes from getMaxRecordCount and the threshold from
            // getMaxTrafficRecordCount; the setters ignore non-positive values, while the header
            // is replaced even when config returns null.
            setReportInterval(MonitorConfigs.getMaxRecordCount(logTag));
            setCountThreshold(MonitorConfigs.getMaxTrafficRecordCount(logTag));
            setHeaderInfo(MonitorConfigs.getExtraParams(logTag));
        }
    }

    private void setReportInterval(int intervalSeconds) {
        // Ignores zero or negative values, so for example 0 keeps the current 120 seconds.
        if (intervalSeconds <= 0) {
            return;
        }

        reportIntervalSeconds = intervalSeconds;
    }

    private void setCountThreshold(int threshold) {
        // Follows the same rule as the interval: a non-positive value keeps the current threshold.
        if (threshold <= 0) {
            return;
        }

        countThreshold = threshold;
    }

    private void setHeaderInfo(JSONObject header) {
        // Stored by reference; sendLog copies it before adding fields.
        headerInfo = header;
    }

    public void setEnabled(boolean enabled) {
        // Affects only packAndSendLog; reportLogs and uploadLegacyLogs still run when called
        // directly.
        this.enabled = enabled;
    }

    private void logDebug(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "5617559f481831f3d0ab689cdf20ed46").isSupported) {
            return;
        } else {
            // Tags output with the prefix followed by logTag in brackets, for example "[default]".
            MonitorLogger.i(MonitorLogger.TAG_PREFIX + "[" + logTag + "]", msg);
        }
    }

    private void logError(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "d81e01d7f766838ab503927a0f5a05cf").isSupported) {
            return;
        } else {
            // Uses the same tag form as logDebug, at error level.
            MonitorLogger.e(MonitorLogger.TAG_PREFIX + "[" + logTag + "]", msg);
        }
    }
}
