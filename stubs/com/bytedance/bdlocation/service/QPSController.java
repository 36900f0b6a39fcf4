/*
 * Stand-in for the location SDK's QPSController (com.bytedance.bdlocation, not served by a registry): counts
 * the location requests started, per request id, so a poller can see requests coming faster than one a second.
 * Its member names are the ones the library's callers use.
 */
package com.bytedance.bdlocation.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QPSController {
    private final Map<Integer, a> running = new ConcurrentHashMap<>();
    private final a all = new a();

    public void startLocation(int requestId) {
        all.start();
        running.put(requestId, all);
    }

    public void stopLocation(int requestId) {
        running.remove(requestId);
    }

    /** The counter a running request was counted in; null once it has stopped. */
    public a getQPS(int requestId) {
        return running.get(requestId);
    }

    /** Request starts of the last second. */
    public static class a {
        private final long[] starts = new long[64];
        private int next;

        synchronized void start() {
            starts[next] = System.currentTimeMillis();
            next = (next + 1) % starts.length;
        }

        /** How many requests started within the last second. */
        public synchronized int bV() {
            long now = System.currentTimeMillis();
            int count = 0;
            for (long start : starts) {
                if (start > 0 && now - start < 1000) {
                    count++;
                }
            }
            return count;
        }
    }
}
