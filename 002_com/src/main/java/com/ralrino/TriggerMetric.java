package com.ralrino;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import java.util.List;

/**
 * A metric of one-off triggers (alarms set): each acquire records a begin event at the current
 * time; there is no release.
 */
public abstract class TriggerMetric implements Metric {

    protected final String type;

    protected TriggerMetric(String type) {
        this.type = type;
    }

    @Override
    public void onAcquire(String wl) {
        long now = System.currentTimeMillis();
        EventRecorder.record(new ResourceEvent(false, now, type, wl == null ? "" : wl, now));
    }

    @Override
    public void onRelease(String wl) {
    }

    /** Over begin..end inclusive: (triggers, time of the last trigger, 0 when none). */
    protected Pair<Long, Long> computeTriggers(List<ResourceEvent> es, int begin, int end) {
        long count = 0;
        long last = 0;
        for (int i = begin; i <= end && i < es.size(); i++) {
            ResourceEvent e = es.get(i);
            if (TextUtils.equals(type, e.type) && e.isBegin() && e.getValue() >= 0) {
                count++;
                last = e.getValue();
            }
        }
        return new Pair<>(count, last);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSample() {
    }
}
