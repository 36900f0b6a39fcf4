package com.ralrino;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The monitor worker of one aid, on MonitorLogManager's thread: it stores what MonitorLogManager
 * sends (logs, timings, counters, events) through LogStoreManager in the cross-process store, keeps
 * the app version rows (LogVersionManager) and has LogReportManager report the sampled rows.
 * quit() stops storing and reporting for every aid until restore().
 */
public class LogTaskManager extends Handler {
    private static volatile boolean stopped = false;

    private final Context context;
    private final String appId;
    private final TrafficListenerRegistry listeners;
    private volatile LogStoreManager storeManager;
    private LogVersionManager versionManager;
    private LogReportManager reportManager;
    private boolean foreground = true;

    public LogTaskManager(Looper looper, Context context, String appId, TrafficListenerRegistry listeners) {
        super(looper);
        this.context = context;
        this.appId = appId;
        this.listeners = listeners;
    }

    public static void quit() {
        stopped = true;
    }

    public static void restore() {
        stopped = false;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.what == MonitorConstants.MSG_INIT) {
                init();
                return;
            }
            if (storeManager == null || stopped) {
                return;
            }
            switch (msg.what) {
                case MonitorConstants.MSG_RECORD:
                    versionManager.setRecord((VersionInfo) msg.obj);
                    break;
                case MonitorConstants.MSG_DATA:
                    store((LocalLog) msg.obj, msg.arg1 == 1);
                    break;
                case MonitorConstants.MSG_TIMING:
                case MonitorConstants.MSG_TIMING_END:
                    store(metricLog("timer", (MetricItem) msg.obj), false);
                    break;
                case MonitorConstants.MSG_COUNTER:
                case MonitorConstants.MSG_VALUE:
                    store(metricLog("count", (MetricItem) msg.obj), false);
                    break;
                case MonitorConstants.MSG_EVENT:
                    EventItem event = (EventItem) msg.obj;
                    store(LocalLog.create(event.service).setType2(event.service).setSampled(true)
                            .setCreateTime(System.currentTimeMillis())
                            .setData(new JSONObject().put("service", event.service).put("extra", event.extra).toString()), false);
                    break;
                case MonitorConstants.MSG_FLUSH:
                    reportManager.packAndSendLog(true);
                    listeners.notifyFlushed();
                    break;
                case MonitorConstants.MSG_FRONT:
                    foreground = Boolean.TRUE.equals(msg.obj);
                    break;
                case MonitorConstants.MSG_TRAFFIC:
                    reportManager.uploadLegacyLogs((UploadConfig) msg.obj);
                    break;
                case MonitorConstants.MSG_SMART_TRAFFIC:
                    reportManager.setEnabled(msg.arg1 == 1);
                    break;
                case MonitorConstants.MSG_START:
                    reportManager.refreshConfig();
                    storeManager.refreshMaxLogSaveCount();
                    break;
                case MonitorConstants.MSG_BACKGROUND:
                    reportManager.packAndSendLog(msg.arg1 == 1);
                    break;
                case MonitorConstants.MSG_LOG_SIZE:
                    storeManager.cleanExpiredLog(msg.arg1);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_LOG_TASK_MANAGER:LogTaskManager.handleMessage");
        }
    }

    private void init() {
        storeManager = new LogStoreManager(context, appId);
        storeManager.refreshMaxLogSaveCount();
        versionManager = new LogVersionManager(context, storeManager);
        List<AbsStoreManager<? extends LocalLog>> stores = new ArrayList<>();
        HashMap<Class, AbsStoreManager<? extends LocalLog>> storesByClass = new HashMap<>();
        ImageLogTable imageTable = new ImageLogTable(context, appId);
        stores.add(imageTable);
        storesByClass.put(ImageLogRecord.class, imageTable);
        reportManager = new LogReportManager(context, appId, storeManager, stores, storesByClass);
        reportManager.refreshConfig();
    }

    /** Stores one log under the current version row, then reports (at once when immediate). */
    private void store(LocalLog log, boolean immediate) {
        if (log == null) {
            return;
        }
        log.setVersionId(versionManager.getLogId());
        if (log.createTime <= 0) {
            log.setCreateTime(System.currentTimeMillis());
        }
        storeManager.insertLocalLog(log);
        reportManager.packAndSendLog(immediate);
    }

    private LocalLog metricLog(String type, MetricItem item) throws Exception {
        JSONObject data = new JSONObject().put("service", item.service).put("key", item.category)
                .put("name", item.name).put("value", item.value).put("front", foreground ? 1 : 0);
        return LocalLog.create(type).setType2(item.service).setSampled(true).setData(data.toString())
                .setCreateTime(System.currentTimeMillis());
    }

    /** The stored logs of an upload type in a time range (ms), a page of pageSize from page pageNo. */
    public List<LocalLog> queryLogs(long timeBegin, long timeEnd, String serviceType, int pageNo, int pageSize) {
        LogStoreManager store = storeManager;
        if (store == null) {
            return Collections.emptyList();
        }
        return store.getLegacyLog(timeBegin, timeEnd, serviceType, pageNo * pageSize + "," + pageSize);
    }

    public void deleteLegacyLogSync(long timeBegin, long timeEnd, String serviceType) {
        LogStoreManager store = storeManager;
        if (store != null) {
            store.deleteLegacyLog(timeBegin, timeEnd, serviceType);
        }
    }

    public VersionInfo getRecord(long id) {
        LogStoreManager store = storeManager;
        return store == null ? null : store.getLocalVersionById(id);
    }
}
