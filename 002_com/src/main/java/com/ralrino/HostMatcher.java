package com.ralrino;

import java.util.Collection;

/**
 * Host lists of the network config: an entry matches the host itself and its subdomains.
 */
public final class HostMatcher {
    private HostMatcher() {
    }

    public static boolean matchesAny(String host, Collection<String> hosts) {
        if (host == null || hosts == null) {
            return false;
        }
        String h = host.trim();
        for (String entry : hosts) {
            if (entry == null || entry.isEmpty()) {
                continue;
            }
            String e = entry.trim();
            if (h.equals(e) || h.endsWith(e.startsWith(".") ? e : "." + e)) {
                return true;
            }
        }
        return false;
    }
}
