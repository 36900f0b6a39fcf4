/*
 * Tracks network traffic of the main process by recording snapshots and taking differences per
 * scene. onStart and onSample post recordSnapshot to the worker thread, which records two events
 * per snapshot: one for received bytes and one for sent bytes, told apart by the event's boolean
 * flag. collect splits a window's events into two series by isEnd and reports each series' last
 * value minus its first.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class TrafficMetric extends SampledMetric {

    public TrafficMetric(Context context) {
        super("traffic");
    }

    private volatile boolean started;

    @Override
    protected long computeValue() {
        return 0;
    }

    @Override
    public String getType() {
        return "traffic";
    }

    @Override
    public void collect(SceneStats s, List<ResourceEvent> es, int begin, int end) {

        // Outside the main process no snapshots are recorded, so both totals are set to zero.
        if (!EventRecorder.isMainProcess()) {
            s.setRxBytes(0);
            s.setTxBytes(0);
            return;
        }

        long beginRxBytes = 0;
        long beginTxBytes = 0;
        long endRxBytes = 0;
        long endTxBytes = 0;
        // Scans from begin up to, but not including, end.
        for (int i = begin; i < end; i++) {
            ResourceEvent e = es.get(i);
            if (!TextUtils.equals(type, e.type)) {
                continue;
            }
            long v = e.getValue();
            if (v < 0) {
                continue;
            }
            if (e.isEnd()) {
                // A zero reading counts as not yet seen, so the first nonzero value becomes the
                // baseline. Example: values 5000, 8000 and 12000 give 7000.
                if (beginRxBytes == 0) {
                    beginRxBytes = e.getValue();
                }
                endRxBytes = e.getValue();
            } else {
                if (beginTxBytes == 0) {
                    beginTxBytes = e.getValue();
                }
                endTxBytes = e.getValue();
            }
        }
        long rxGap = endRxBytes - beginRxBytes;
        long txGap = endTxBytes - beginTxBytes;
        s.setRxBytes(rxGap);
        s.setTxBytes(txGap);
    }

    @Override
    public void onStart() {
        record();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSample() {
        record();
    }

    private void record() {
        if (!EventRecorder.isMainProcess()) {
            return;
        }
        // Snapshots are taken off the caller's thread. Exceptions inside are swallowed, so a
        // failed read only loses that one sample.
        WorkerThread.getWorker().post(new Runnable() {

            @Override
            public void run() {
                try {
                    recordSnapshot();
                } catch (Exception e) {
                }
            }
        });
    }

    public void recordSnapshot() {
        if (!started) {
            started = true;
        }

        // When traffic info is unavailable, no events are recorded for this sample.
        TrafficInfo info = SystemStats.getTrafficInfo();
        if(info != null){
            EventRecorder.record(new ResourceEvent(true, System.currentTimeMillis(), type, info.getRxBytes()));
            EventRecorder.record(new ResourceEvent(false, System.currentTimeMillis(), type, info.getTxBytes()));
        }
    }

}
