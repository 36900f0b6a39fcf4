/*
 * Records cumulative Wi-Fi and mobile byte counters as TrafficRecord snapshots and turns a range
 * of them into usage figures. onStart and onPause queue recordSnapshot on TaskExecutor, which adds
 * one Wi-Fi and one mobile record. collectTraffic later subtracts the first snapshot from the last
 * for each network within the list range. Both steps act only in the main process, so other
 * processes report zero traffic.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class TrafficRecorder extends BaseRecorder {
    public static ChangeQuickRedirect changeQuickRedirect;



    public TrafficRecorder(Context context) {
        super("traffic");
    }

    @Override
    protected long getInterval() {
        return 0L;
    }

    @Override
    public String getType() {
        return "traffic";
    }

    @Override
    public void collectTraffic(TrafficStats stats, List<TrafficRecord> list, int start, int end) {
        if (PatchProxy.proxy(new Object[]{stats, list, new Integer(start), new Integer(end)}, this, changeQuickRedirect, false, 345).isSupported) {
            return;
        }
        if (ProcessUtil.isMainProcess()) {
            long firstWifiSnapshotValue = 0;
            long firstMobileSnapshotValue = 0;
            long lastWifiSnapshotValue = 0;
            long lastMobileSnapshotValue = 0;
            for (int i = start; i < end; i++) {
                TrafficRecord record = list.get(i);
                if (TextUtils.equals(type, record.type) && record.getSnapshotValue() >= 0) {
                    if (record.isWifi()) {
                        // A zero counts as unset, so a leading 0 is skipped and the next positive
                        // value becomes the baseline; a single record gives 0.
                        if (firstWifiSnapshotValue == 0) {
                            firstWifiSnapshotValue = record.getSnapshotValue();
                        }
                        lastWifiSnapshotValue = record.getSnapshotValue();
                    } else {
                        if (firstMobileSnapshotValue == 0) {
                            firstMobileSnapshotValue = record.getSnapshotValue();
                        }
                        lastMobileSnapshotValue = record.getSnapshotValue();
                    }
                }
            }
            long wifiTraffic = lastWifiSnapshotValue - firstWifiSnapshotValue;
            long mobileTraffic = lastMobileSnapshotValue - firstMobileSnapshotValue;
            stats.setWifiTraffic(wifiTraffic);
            stats.setMobileTraffic(mobileTraffic);
        } else {
            stats.setWifiTraffic(0);
            stats.setMobileTraffic(0);
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 346).isSupported) {
            return;
        }
        record();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 347).isSupported) {
            return;
        }
        record();
    }

    private volatile boolean started;



    /**
     * Moves the work off the calling thread. Exceptions from recordSnapshot are swallowed, so a
     * failed snapshot is simply absent from later totals.
     */
    private void record() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 348).isSupported) {
            return;
        }
        if (ProcessUtil.isMainProcess()) {
            TaskExecutor.execute(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 350).isSupported) {
                        return;
                    }
                    try {
                        recordSnapshot();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public void recordSnapshot() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 349).isSupported) {
            return;
        }
        if (!started) {
            started = true;
        }
        // Nothing is recorded when no network info is available. true is paired with the Wi-Fi
        // byte count and false with the mobile count, and each record reads the clock separately.
        NetworkInfo2 info = NetworkManager.getNetworkInfo();
        if (info != null) {
            ProcessUtil.addRecord(new TrafficRecord(true, System.currentTimeMillis(), type, info.getWifiBytes()));
            ProcessUtil.addRecord(new TrafficRecord(false, System.currentTimeMillis(), type, info.getMobileBytes()));
        }
    }
}
