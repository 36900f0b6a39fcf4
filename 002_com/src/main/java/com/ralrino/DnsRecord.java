package com.ralrino;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The addresses of one host as resolved at a time, valid for ttl seconds.
 */
public class DnsRecord {
    private final String host;
    private final String[] ips;
    private final long ttlSeconds;
    private final long queryTimeMillis;

    public DnsRecord(String host, String[] ips, long ttlSeconds, long queryTimeMillis) {
        this.host = host;
        this.ips = ips;
        this.ttlSeconds = ttlSeconds;
        this.queryTimeMillis = queryTimeMillis;
    }

    public String getHost() {
        return host;
    }

    public String[] getIps() {
        return ips;
    }

    public List<InetAddress> getAddresses() {
        List<InetAddress> addresses = new ArrayList<>();
        for (String ip : ips) {
            try {
                // A literal address is parsed without a lookup.
                addresses.add(InetAddress.getByName(ip));
            } catch (UnknownHostException ignored) {
            }
        }
        return addresses;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > queryTimeMillis + ttlSeconds * 1000;
    }
}
