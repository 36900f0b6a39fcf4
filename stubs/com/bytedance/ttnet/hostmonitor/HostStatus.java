// Stand-in for the vendor network library TTNet's (not served) host monitor status: whether the
// watched host is reachable and whether the connection type changed since the last status.
package com.bytedance.ttnet.hostmonitor;

public class HostStatus {
    private final boolean reachable;
    private final boolean connectionTypeChanged;

    public HostStatus(boolean reachable, boolean connectionTypeChanged) {
        this.reachable = reachable;
        this.connectionTypeChanged = connectionTypeChanged;
    }

    public boolean isReachable() {
        return reachable;
    }

    public boolean connectionTypeChanged() {
        return connectionTypeChanged;
    }
}
