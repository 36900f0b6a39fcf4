package com.ralrino;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A metric of a resource held between an acquire and a release (wake lock, location updates):
 * each records an event at the current time under the resource's name.
 */
public abstract class AcquireReleaseMetric implements Metric {

    protected final String type;

    protected AcquireReleaseMetric(String type) {
        this.type = type;
    }

    @Override
    public void onAcquire(String wl) {
        long now = System.currentTimeMillis();
        EventRecorder.record(new ResourceEvent(false, now, type, wl == null ? "" : wl, now));
    }

    @Override
    public void onRelease(String wl) {
        long now = System.currentTimeMillis();
        EventRecorder.record(new ResourceEvent(true, now, type, wl == null ? "" : wl, now));
    }

    /**
     * Over begin..end inclusive: (acquires, time held). A name acquired again before its release
     * keeps its first acquire; a release without an acquire counts nothing; a name still held at
     * end is counted up to the last event of this metric.
     */
    protected Pair<Long, Long> computeUsage(List<ResourceEvent> es, int begin, int end) {
        long count = 0;
        long held = 0;
        long last = 0;
        Map<String, Long> open = new HashMap<>();
        for (int i = begin; i <= end && i < es.size(); i++) {
            ResourceEvent e = es.get(i);
            if (!TextUtils.equals(type, e.type) || e.getValue() < 0) {
                continue;
            }
            String name = e.getName() == null ? "" : e.getName();
            last = e.getValue();
            if (e.isBegin()) {
                count++;
                if (!open.containsKey(name)) {
                    open.put(name, e.getValue());
                }
            } else {
                Long since = open.remove(name);
                if (since != null) {
                    held += e.getValue() - since;
                }
            }
        }
        for (Long since : open.values()) {
            held += last - since;
        }
        return new Pair<>(count, held);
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
