/*
 * Collects monitoring statistics in memory and turns them into LogRecord objects held in a bounded
 * queue that is later persisted. addCount and addTimer add values into maps keyed by key, type and
 * subtype. flushQueue turns entries older than expireSeconds into JSON records, and handleDebug
 * and the directSend methods enqueue records at once. flush drains the queue and routes each
 * record to a registered LogWriter or to the shared storage. Aggregates leave the maps only
 * through flushQueue, and queued records reach storage only through flush or stop, which discards
 * them.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public class MonitorLog {
    /**
     * Running totals per combined key, created on first use and removed by flushQueue once
     * expired.
     */
    private final HashMap<String, CountEntry> countEntries = new HashMap<String, CountEntry>();
    /**
     * Running sums and sample counts per combined key, later reported as an average.
     */
    private final HashMap<String, TimerEntry> timerEntries = new HashMap<String, TimerEntry>();
    /**
     * Pending records, oldest first, capped at maxQueueSize by enqueue.
     */
    private final LinkedList<LogRecord> logQueue = new LinkedList<LogRecord>();
    private static final int maxQueueSize = 2000;
    private MonitorStorage storage;
    /**
     * Age in seconds, measured from an entry's creation, after which flushQueue emits and removes
     * it.
     */
    private int expireSeconds = 120;
    private final int flushBatchSize = 5;
    /**
     * Starts at zero, so the first flush of a non-empty queue always passes the interval check.
     */
    private long lastFlushTime = 0L;
    private final int flushIntervalMillis = 2 * 60 * 1000;
    private SessionProvider sessionProvider;
    /**
     * Maps a record class to the writer that persists it; records whose class has no writer fall
     * back to storage.
     */
    private Map<Class, LogWriter<? extends LogRecord>> writers;
    private static MonitorLog instance;
    private static final String TAG = "monitorLog";
    private Context mContext;

    public MonitorLog(Context context, MonitorStorage monitorStorage, SessionProvider sessionProvider, Map<Class, LogWriter<? extends LogRecord>> writers) {
        this.storage = monitorStorage;
        this.sessionProvider = sessionProvider;
        this.writers = writers;
        this.mContext = context;
    }

    public void addCount(MonitorStat stat) {
        if (stat == null) {
            return;
        }

        // The key, type and subtype are joined by plain string concatenation to form the map key.
        String entryKey = stat.key + stat.type + stat.subType;
        long currentTimeSecs = System.currentTimeMillis() / 1000;
        CountEntry entry = countEntries.get(entryKey);
        if (entry == null) {
            // The timestamp is set only when the entry is created, so later additions do not delay
            // its expiry.
            entry = new CountEntry(stat.key, stat.type, 0.0F, currentTimeSecs).withSubType(stat.subType);
            countEntries.put(entryKey, entry);
        }
        // Once any merged stat is real-time, the aggregate stays real-time.
        entry.realTime = entry.realTime || stat.realTime;
        entry.total += stat.value;
    }

    /**
     * Same as addCount but also counts samples, so packEntry can report the mean: values 30 and 50
     * give a sum of 80 over 2 samples and report 40.
     */
    protected void addTimer(MonitorStat stat) {
        if (stat == null) {
            return;
        }

        String entryKey = stat.key + stat.type + stat.subType;
        long currentTimeSecond = System.currentTimeMillis() / 1000;
        TimerEntry entry = timerEntries.get(entryKey);
        if (entry == null) {
            entry = new TimerEntry(stat.key, stat.type, 0, 0.0F, currentTimeSecond).withSubType(stat.subType);
            timerEntries.put(entryKey, entry);
        }
        entry.realTime = entry.realTime || stat.realTime;
        entry.value += stat.value;
        entry.sampleCount += 1;
    }

    protected void sendLog(String logType, String value, boolean isRealTime) {
        enqueueLog(logType, "", value, isRealTime);
    }

    protected void enqueue(LogRecord monitorLog) {
        // drop the oldest record once the queue is full
        if (logQueue.size() >= maxQueueSize) {
            logQueue.poll();
        }
        logQueue.add(monitorLog);
    }

    protected void saveImmediately(LogRecord monitorLog) {
        // The lookup uses the exact runtime class, unlike flush, which sorts records with
        // instanceof.
        LogWriter writer = writers.get(monitorLog.getClass());
        if (writer != null) {
            try {
                writer.save(monitorLog);
            } catch (Exception e) {
                // Failures are reported and swallowed, so the caller never sees a failed save.
                ErrorReporter.getInstance().ensureNotReachHere(e, "MONITORLIB_LOG:MonitorLog.saveDBImmediate");
            }
        } else {
            if (storage != null) {
                try {
                    storage.save(monitorLog);
                } catch (Exception e) {
                    ErrorReporter.getInstance().ensureNotReachHere(e, "MONITORLIB_LOG:MonitorLog.saveDBImmediate");
                }
            }
        }
    }

    protected void enqueueLog(String logType, String type, String value, boolean isRealTime) {
        // Records with no value or no log type are dropped without notice.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(logType)) {
            return;
        }
        // TODO: sessionProvider is used here without a null check
        enqueue(LogRecord.create(logType).setSubType(type).setValue(value).setRealTime(isRealTime).setTimestamp(System.currentTimeMillis()).setSessionId(sessionProvider.getSessionId()));
    }

    protected void handleDebug(DebugStat debugStat) {
        if (debugStat == null) {
            return;
        }

        // The debug payload is wrapped as JSON and always enqueued as real-time under the
        // debug_real type.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("log_type", "debug_real");
            jsonObj.put("value", debugStat.value);
            jsonObj.put("trace_code", debugStat.traceCode);
            sendLog("debug_real", jsonObj.toString(), true);
        } catch (Exception e) {
            ErrorReporter.getInstance().ensureNotReachHere(e, "MONITORLIB_LOG:MonitorLog.handleDebug");
        }
    }

    /**
     * Skips aggregation and enqueues a single count record at once, keeping the stat's subtype.
     */
    protected void directSendCount(MonitorStat stat) {
        if (stat == null) {
            return;
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("type", stat.type);
            jsonObj.put("key", stat.key);
            jsonObj.put("value", stat.value);
            enqueueLog("count", stat.subType, jsonObj.toString(), stat.realTime);
        } catch (Exception e) {
            ErrorReporter.getInstance().ensureNotReachHere(e, "MONITORLIB_LOG:MonitorLog.directSendCount");
        }
    }

    /**
     * Like directSendCount, but the subtype is always empty.
     */
    protected void directSendTimer(MonitorStat stat) {
        if (stat == null) {
            return;
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("type", stat.type);
            jsonObj.put("key", stat.key);
            jsonObj.put("value", stat.value);
            enqueueLog("timer", "", jsonObj.toString(), stat.realTime);
        } catch (Exception e) {
            ErrorReporter.getInstance().ensureNotReachHere(e, "MONITORLIB_LOG:MonitorLog.directSendTimer");
        }
    }

    protected void flushQueue() {
        try {
            long currentTimeSecond = System.currentTimeMillis() / 1000;
            if (!countEntries.isEmpty()) {
                // Entries are removed through the iterator, which is the only safe way to remove
                // them from the map during iteration.
                for (Iterator<Map.Entry<String, CountEntry>> it = countEntries.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, CountEntry> entry = it.next();
                    CountEntry ce = entry.getValue();
                    // With the 120-second default, an entry created at second 1000 is emitted at a
                    // check at second 1121 but not at one at second 1120.
                    if (currentTimeSecond - ce.timestamp > expireSeconds) {
                        it.remove();
                        // The entry is removed before packing, so if packing fails its data is
                        // lost.
                        JSONObject jsonItem = packEntry("count", ce, null);
                        if (jsonItem != null) {
                            enqueueLog("count", ce.subType, jsonItem.toString(), ce.realTime);
                        }
                    }
                }
            }

            if (!timerEntries.isEmpty()) {
                for (Iterator<Map.Entry<String, TimerEntry>> it = timerEntries.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, TimerEntry> entry = it.next();
                    TimerEntry te = entry.getValue();
                    if (currentTimeSecond - te.timestamp > expireSeconds) {
                        it.remove();
                        JSONObject jsonItem = packEntry("timer", null, te);
                        if (jsonItem != null) {
                            enqueueLog("timer", te.subType, jsonItem.toString(), te.realTime);
                        }
                    }
                }
            }

        } catch (Exception e) {
            ErrorReporter.getInstance().ensureNotReachHere(e, "MONITORLIB_LOG:MonitorLog.handleLogToQueue");
        }
    }

    /**
     * Builds the JSON body for one aggregate. Only the argument that matches the type is read, and
     * any other type returns null.
     */
    private JSONObject packEntry(String type, CountEntry countEntry, TimerEntry timerEntry) {
        JSONObject jsonItem = new JSONObject();
        if ("count".equals(type)) {
            try {
                jsonItem.put("type", countEntry.type);
                jsonItem.put("key", countEntry.key);
                jsonItem.put("value", countEntry.total);
            } catch (Exception e) {
                ErrorReporter.getInstance().ensureNotReachHere(e, "MONITORLIB_LOG:MonitorLog.packStatEntry");
                jsonItem = null;
            }
        } else if ("timer".equals(type)) {
            try {
                jsonItem.put("type", timerEntry.type);
                jsonItem.put("key", timerEntry.key);
                // sampleCount is at least 1 for entries made by addTimer, since the first call
                // both creates the entry and counts one sample.
                jsonItem.put("value", timerEntry.value / timerEntry.sampleCount);
            } catch (Exception e) {
                ErrorReporter.getInstance().ensureNotReachHere(e, "MONITORLIB_LOG:MonitorLog.packStatEntry");
                jsonItem = null;
            }
        } else {
            jsonItem = null;
        }
        return jsonItem;
    }

    protected void quit() {
        // Locks on the class so that concurrent quit calls stop and clear the shared instance only
        // once.
        synchronized (MonitorLog.class) {
            if (instance == null) {
                return;
            }
            instance.stop();
            instance = null;
        }
    }

    public void stop() {
        synchronized (logQueue) {
            logQueue.clear();
            // Wakes any thread waiting on the queue's monitor after the pending records are
            // discarded.
            logQueue.notifyAll();
        }
        if (storage == null) {
            return;
        }
        storage.release();
    }

    public boolean flush(boolean force) {
        // Empty queues never flush. Otherwise a flush needs force, at least five records, or more
        // than two minutes since the last flush. For example, three records thirty seconds after
        // the last flush make it return false.
        long currentTimeMillis = System.currentTimeMillis();
        int queueSize = logQueue.size();
        if (queueSize <= 0) {
            return false;
        }

        if (force || queueSize >= flushBatchSize
                || (currentTimeMillis - lastFlushTime) > flushIntervalMillis) {
            lastFlushTime = currentTimeMillis;
        } else {
            return false;
        }

        // Takes a snapshot and clears the queue, so records enqueued while saving wait for the
        // next flush.
        LinkedList<LogRecord> waitingList = new LinkedList<LogRecord>(logQueue);
        logQueue.clear();
        LinkedList<LogRecord> clientMonitors = new LinkedList<LogRecord>();
        LinkedList<AlarmLog> alarmLogs = new LinkedList<AlarmLog>();
        LinkedList<FeatureLog> featureLogs = new LinkedList<FeatureLog>();
        for (LogRecord monitorLog : waitingList) {
            if (monitorLog instanceof AlarmLog) {
                alarmLogs.add((AlarmLog) monitorLog);
            } else if (monitorLog instanceof FeatureLog) {
                featureLogs.add((FeatureLog) monitorLog);
            } else {
                clientMonitors.add(monitorLog);
            }
        }

        // Records that are neither alarms nor features always go to storage in one batch.
        if (!CollectionHelper.isEmpty(clientMonitors)) {
            storage.saveAll(clientMonitors);
        }
        if (!CollectionHelper.isEmpty(alarmLogs)) {
            LogWriter writer = writers.get(AlarmLog.class);
            // Alarm or feature records have already been removed from the queue, so they are
            // discarded when no writer is registered for their class.
            if (writer != null) {
                writer.saveAll(alarmLogs);
            }
        }
        if (!CollectionHelper.isEmpty(featureLogs)) {
            LogWriter writer = writers.get(FeatureLog.class);
            if (writer != null) {
                writer.saveAll(featureLogs);
            }
        }
        // True means a batch was taken from the queue, not that every save succeeded.
        return true;
    }

}
