package com.ralrino;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The recorders' process check and the list their snapshots go to. */
public final class ProcessUtil {

    /** Snapshots kept; the oldest go first. */
    private static final int MAX_RECORDS = 1000;
    private static final List<TrafficRecord> records = new ArrayList<>();

    private ProcessUtil() {
    }

    /** True in the app's main process (or when no context is known yet). */
    public static boolean isMainProcess() {
        Context context = AppContextProvider.getAppContext();
        return context == null || ProcessUtils.isMainProcess(context);
    }

    public static void addRecord(TrafficRecord record) {
        if (record == null) {
            return;
        }
        synchronized (records) {
            if (records.size() >= MAX_RECORDS) {
                records.remove(0);
            }
            records.add(record);
        }
    }

    /** A copy of the snapshots, oldest first. */
    public static List<TrafficRecord> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
