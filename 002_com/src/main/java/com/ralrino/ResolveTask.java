package com.ralrino;

import android.content.Context;

import java.net.InetAddress;
import java.util.concurrent.Callable;

/**
 * Resolves one host and stores the record in the cache; null when it cannot be resolved.
 */
public class ResolveTask implements Callable<DnsRecord> {
    private final String host;
    private final String accountId;
    private final DnsCache dnsCache;
    private final long ttl;

    public ResolveTask(String host, Context context, String accountId, DnsCache dnsCache, long ttl) {
        this.host = host;
        this.accountId = accountId;
        this.dnsCache = dnsCache;
        this.ttl = ttl;
    }

    @Override
    public DnsRecord call() {
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            String[] ips = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                ips[i] = addresses[i].getHostAddress();
            }
            DnsRecord record = new DnsRecord(host, ips, ttl, System.currentTimeMillis());
            dnsCache.put(record);
            HttpDnsLog.logDebug("resolved " + host + " for " + accountId);
            return record;
        } catch (Exception e) {
            dnsCache.unmarkResolving(host);
            HttpDnsLog.logException(e);
            return null;
        }
    }
}
