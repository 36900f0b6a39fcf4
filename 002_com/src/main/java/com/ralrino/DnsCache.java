package com.ralrino;

import android.content.Context;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolved hosts, and the hosts being resolved now. Expired records stay while keepExpired is
 * set, else get drops them.
 */
public class DnsCache {
    private final Map<String, DnsRecord> records = new ConcurrentHashMap<>();
    private final Set<String> resolving = ConcurrentHashMap.newKeySet();
    private final boolean keepExpired;

    public DnsCache(Context context, boolean keepExpired) {
        this.keepExpired = keepExpired;
    }

    public DnsRecord get(String host) {
        DnsRecord record = records.get(host);
        if (record != null && record.isExpired() && !keepExpired) {
            records.remove(host, record);
            return null;
        }
        return record;
    }

    /** Stores the record and ends the host's resolution. */
    public void put(DnsRecord record) {
        records.put(record.getHost(), record);
        resolving.remove(record.getHost());
    }

    public boolean isResolving(String host) {
        return resolving.contains(host);
    }

    public void markResolving(String host) {
        resolving.add(host);
    }

    public void unmarkResolving(String host) {
        resolving.remove(host);
    }

    public void clear() {
        records.clear();
    }
}
