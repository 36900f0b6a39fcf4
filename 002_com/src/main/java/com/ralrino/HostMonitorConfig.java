package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The hosts the host monitor watches and how often (seconds), kept in the app's preferences by
 * save() so the monitor finds them after a restart.
 */
public class HostMonitorConfig {
    private static final String PREFS = "host_monitor_config";
    private final Context context;
    private final Set<SocketEndpoint> hosts = new LinkedHashSet<>();
    private int checkInterval;

    public HostMonitorConfig(Context context) {
        this.context = context;
    }

    public HostMonitorConfig setCheckInterval(int seconds) {
        this.checkInterval = seconds;
        return this;
    }

    public int getCheckInterval() {
        return checkInterval;
    }

    public HostMonitorConfig addHost(SocketEndpoint host) {
        if (host != null) {
            hosts.add(host);
        }
        return this;
    }

    public boolean containsHost(SocketEndpoint host) {
        return host != null && hosts.contains(host);
    }

    public void save() {
        if (context == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (SocketEndpoint h : hosts) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(h.getHost()).append(':').append(h.getPort());
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("hosts", sb.toString());
        editor.putInt("check_interval", checkInterval);
        editor.apply();
    }
}
