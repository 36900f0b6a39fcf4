/*
 * Immutable host and port pair with value semantics: equals and hashCode compare both fields, and
 * toSocketAddress converts it to a java.net address. Each non-accessor method may be answered by
 * PatchProxy instead.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.InetSocketAddress;

/**
 * @description 套接字端点
 */
public class SocketEndpoint {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final String host;
    private final int port;

    public SocketEndpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public InetSocketAddress toSocketAddress() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "6107c191fecce12e53efb8f1a978ef25");
        if (proxy.isSupported) {
            return (InetSocketAddress) proxy.result;
        }
        // This constructor attempts to resolve the host name, which may block, and rejects ports
        // outside 0 to 65535.
        return new InetSocketAddress(host, port);
    }

    @Override
    public boolean equals(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false,
                "5b2187ad129c7b75749c1e81b1c6ef91");
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        if (this == obj) {
            return true;
        }
        // Comparing getClass rather than using instanceof keeps subclass instances unequal to base
        // ones.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        SocketEndpoint that = (SocketEndpoint) obj;
        return port == that.port && host.equals(that.host);
    }

    @Override
    public int hashCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "6e5d4fa50a50c85e21504b82e1920fa2");
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        // Host must be non-null here and in equals; for example host "a" (hash 97) with port 80
        // gives 31*97+80 = 3087.
        int result = host.hashCode();
        result = 31 * result + port;
        return result;
    }
}
