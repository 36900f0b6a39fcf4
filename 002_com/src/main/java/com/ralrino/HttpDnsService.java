/*
 * Contract for host-to-address lookups. The plain getters answer from the cache without waiting,
 * the Sync getters may block on a resolution, and the setters tune expiry, blocking and logging.
 */
package com.ralrino;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public interface HttpDnsService {
    void clear();

    String[] getIps(String str);

    List<InetAddress> getIpList(String str);

    /**
     * The second argument is a wait limit in milliseconds for the resolution.
     */
    List<InetAddress> getIpListSync(String str, long j);

    String getFirstIp(String str);

    String getFirstIpSync(String str);

    String[] getIpsSync(String str);

    void preloadHosts(ArrayList<String> arrayList);

    void setAllowExpired(boolean z);

    void setDebugEnabled(boolean z);

    void setInterceptor(HostInterceptor hostInterceptor);

    void setRefreshOnNetworkChange(boolean z);
}
