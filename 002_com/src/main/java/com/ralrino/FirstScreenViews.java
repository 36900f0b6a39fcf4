package com.ralrino;

import java.util.concurrent.ConcurrentHashMap;

/**
 * For each activity (canonical class name) the id of the view whose first layout with a width
 * marks the first screen as drawn. An activity without an entry is not timed.
 */
public class FirstScreenViews {
    private static final ConcurrentHashMap<String, Integer> indicatorViews = new ConcurrentHashMap<>();

    public static void register(String activityName, int viewId) {
        if (activityName != null) {
            indicatorViews.put(activityName, viewId);
        }
    }

    public static Integer getIndicatorViewId(String activityName) {
        return activityName == null ? null : indicatorViews.get(activityName);
    }
}
