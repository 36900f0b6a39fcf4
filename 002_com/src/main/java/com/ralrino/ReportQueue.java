/*
 * Buffers network, metric and API monitoring records in three separate bounded lists and later
 * hands them to a MonitorClient in one background pass. Each add method ignores null input, drops
 * the oldest entry when its list is over the cap, then appends. flush posts a single task to the
 * Dispatcher that drains network records first, then metrics, then API records, sending each batch
 * outside its lock. The flushing flag stops another flush from posting a task while one is pending
 * or running.
 */
package com.ralrino;

import android.text.TextUtils;

import java.util.LinkedList;

public class ReportQueue {
    private final LinkedList<NetRecord> netRecords = new LinkedList<>();
    private final LinkedList<MonitorEvent> metricRecords = new LinkedList<>();
    private final LinkedList<ReportRequest> apiRecords = new LinkedList<>();
    private int maxQueueSize = 200;
    /**
     * Volatile because flush sets this flag on the caller's thread and the posted task clears it
     * on the dispatcher's thread.
     */
    private volatile boolean flushing;

    public void addNetRecord(NetRecord record) {
        if (record == null) {
            return;
        }
        synchronized (netRecords) {
            // The check is strictly greater than, so a list can reach 201 entries: at 200 an add
            // appends to make 201, and the next add finds 201 > 200, removes the oldest and
            // appends, staying at 201.
            if (netRecords.size() > maxQueueSize) {
                netRecords.poll();
            }
            netRecords.add(record);
        }
    }

    public void addMetricRecord(MonitorEvent metric) {
        if (metric == null) {
            return;
        }
        synchronized (metricRecords) {
            if (metricRecords.size() > maxQueueSize) {
                metricRecords.poll();
            }
            metricRecords.add(metric);
        }
    }

    public void addApiRecord(ReportRequest api) {
        if (api == null) {
            return;
        }
        synchronized (apiRecords) {
            if (apiRecords.size() > maxQueueSize) {
                apiRecords.poll();
            }
            apiRecords.add(api);
        }
    }

    public void flush(final MonitorClient sender) {
        if (flushing) {
            return;
        }
        flushing = true;
        Dispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<NetRecord> netList = null;
                    synchronized (netRecords) {
                        // Copying and clearing under the lock lets sending happen without holding
                        // it, so adders are not blocked; records added meanwhile wait for the next
                        // flush.
                        netList = new LinkedList<NetRecord>(netRecords);
                        netRecords.clear();
                    }
                    for (NetRecord record : netList) {
                        reportNetRecord(sender, record);
                    }
                    LinkedList<MonitorEvent> metricList = null;
                    synchronized (metricRecords) {
                        metricList = new LinkedList<MonitorEvent>(metricRecords);
                        metricRecords.clear();
                    }
                    for (MonitorEvent metric : metricList) {
                        reportMetricRecord(sender, metric);
                    }
                    LinkedList<ReportRequest> apiList = null;
                    synchronized (apiRecords) {
                        apiList = new LinkedList<ReportRequest>(apiRecords);
                        apiRecords.clear();
                    }
                    for (ReportRequest api : apiList) {
                        reportApiRecord(sender, api);
                    }
                } catch (Throwable e) {
                    // reporting failures are ignored
                } finally {
                    // Reset in finally so an exception from a sender call still allows later
                    // flushes; records already drained in this pass are not put back.
                    flushing = false;
                }
            }
        });
    }

    private void reportNetRecord(MonitorClient sender, NetRecord record) {
        // Network records without a URL are skipped.
        if (record == null || TextUtils.isEmpty(record.url)) {
            return;
        }
        sender.reportNet(record.url, record.status, record.bytesSent, record.bytesReceived,
                record.connectTime, record.totalTime, record.timestamp);
    }

    private void reportMetricRecord(MonitorClient sender, MonitorEvent metric) {
        if (metric == null) {
            return;
        }
        sender.reportMetric(metric.name, metric.params, metric.timestamp);
    }

    private void reportApiRecord(MonitorClient sender, ReportRequest api) {
        if (api == null || TextUtils.isEmpty(api.url)) {
            return;
        }
        // The url field selects the call: "api_error" goes to monitorApiError, "api_all" to
        // monitorSLA, and any other value is dropped.
        if (api.url.equals("api_error")) {
            sender.monitorApiError(api.requestId, api.sendTime, api.header, api.body,
                    api.traceCode, api.status, api.extra);
        } else if (api.url.equals("api_all")) {
            sender.monitorSLA(api.requestId, api.sendTime, api.header, api.body,
                    api.traceCode, api.status, api.extra);
        }
    }
}
