/*
 * Buffers resource events and log entries in two bounded process-wide lists, and replays pending
 * events into EventRecorder on flush. addEvent and addLog each lock only their own list. flush
 * copies and clears the event list under that lock, then records the copy outside it, so producers
 * are not blocked while recording runs. Logs are only buffered here; flush handles events alone.
 */
package com.ralrino;

import java.util.LinkedList;

/**
 * 待发送的事件与日志缓存
 */
public class BatteryData {

    private static final String TAG = "BatteryData";
    private static volatile BatteryData instance = null;

    private final LinkedList<ResourceEvent> pendingEvents = new LinkedList<>();
    private final LinkedList<LogEntity> pendingLogs = new LinkedList<>();
    /**
     * The size check uses >, so a list can hold maxPending + 1 entries. At 301 entries the oldest
     * is polled before the new one is added, which keeps the size at 301.
     */
    private static int maxPending = 300;
    private boolean flushing;

    public static BatteryData getInstance() {
        if (instance == null) {
            synchronized (BatteryData.class) {
                if (instance == null) {
                    instance = new BatteryData();
                }
            }
        }
        return instance;
    }

    /**
     * 添加事件
     */
    public void addEvent(ResourceEvent e) {
        if (e == null) {
            return;
        }
        synchronized (pendingEvents) {
            if (pendingEvents.size() > maxPending) {
                pendingEvents.poll();
            }
            pendingEvents.add(e);
        }
    }

    /**
     * 添加日志
     */
    public void addLog(LogEntity log) {
        if (log == null) {
            return;
        }
        synchronized (pendingLogs) {
            if (pendingLogs.size() > maxPending) {
                pendingLogs.poll();
            }
            pendingLogs.add(log);
        }
    }

    /**
     * 将未发送的事件发送
     */
    public void flush() {
        if (DataUploader.getInstance() == null) {
            return;
        }
        // A call made while an earlier flush is still recording returns at once instead of
        // starting a second pass.
        if (flushing) {
            return;
        }
        flushing = true;
        // 将旧数据复制
        final LinkedList<ResourceEvent> events;
        synchronized (pendingEvents) {
            events = new LinkedList<>(pendingEvents);
            pendingEvents.clear();
        }

        for (ResourceEvent e : events) {
            EventRecorder.record(e);
        }
        flushing = false;
    }
}
