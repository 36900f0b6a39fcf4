package com.ralrino;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buffer the resource metrics (alarm, location, power, CPU, traffic) record their events to.
 * A scene is marked by a begin and an end event of type "scene"; collect hands the events between
 * the two marks to each metric, which writes its figures into the scene's SceneStats.
 */
public final class EventRecorder {

    private static final String SCENE = "scene";
    /** Events kept; older ones are dropped first, and indices stay counted from the first event. */
    private static final int MAX_EVENTS = 5000;

    private static final List<ResourceEvent> events = new ArrayList<>();
    private static int dropped;

    private EventRecorder() {
    }

    /** True in the app's main process (or when no context is known yet). */
    public static boolean isMainProcess() {
        Context context = AppContextProvider.getAppContext();
        return context == null || ProcessUtils.isMainProcess(context);
    }

    public static void record(ResourceEvent e) {
        if (e == null) {
            return;
        }
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
                dropped++;
            }
            events.add(e);
        }
    }

    /** Records a scene's begin (end false) or end mark and returns its index. */
    public static int markScene(String scene, boolean end) {
        synchronized (events) {
            long now = System.currentTimeMillis();
            record(new ResourceEvent(end, now, SCENE, scene, now));
            return dropped + events.size() - 1;
        }
    }

    /**
     * Hands the events from the begin mark to the end mark (both indices from markScene) to each
     * metric; a mark already dropped from the buffer starts the scene at the oldest event kept.
     */
    public static SceneStats collect(String scene, int begin, int end, List<? extends Metric> metrics) {
        SceneStats stats = new SceneStats(scene);
        List<ResourceEvent> copy;
        synchronized (events) {
            int from = Math.max(0, begin - dropped);
            int to = Math.min(events.size() - 1, end - dropped);
            copy = from <= to ? new ArrayList<>(events.subList(from, to + 1)) : new ArrayList<ResourceEvent>();
        }
        if (copy.isEmpty()) {
            return stats;
        }
        for (Metric metric : metrics) {
            metric.collect(stats, copy, 0, copy.size() - 1);
        }
        return stats;
    }
}
