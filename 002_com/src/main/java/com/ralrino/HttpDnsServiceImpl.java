/*
 * Resolves host names to addresses through a process-wide singleton that combines a DnsCache with
 * background ResolveTask jobs run on a shared executor. Every lookup first rejects invalid hosts,
 * literal IPs, intercepted hosts and calls made without a network. The non-blocking getters answer
 * only from the cache and start a refresh when the entry is missing or expired, while the Sync
 * getters wait on a pending or new task tracked in pendingRequests. submitResolveTask is the one
 * place that starts work, and it marks the host as resolving so other paths skip duplicate
 * submissions.
 */
package com.ralrino;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class HttpDnsServiceImpl implements HttpDnsService {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String accountId;
    /**
     * Read on each lookup; when true, expired cache entries are returned instead of being treated
     * as misses.
     */
    private boolean allowExpired = false;
    private final Context context;
    /**
     * Shared with every ResolveTask this instance submits, and queried for records and resolving
     * marks.
     */
    private final DnsCache dnsCache;
    static HttpDnsServiceImpl instance = null;
    /**
     * Static, so a host filter set through any instance applies to all lookups.
     */
    private static HostInterceptor interceptor = null;
    /**
     * Maps a host to its in-flight resolution. resolveHost removes an entry only after a
     * successful wait, so a timed-out wait leaves the future for the next caller to reuse; a
     * finished future is replaced by a new resolution.
     */
    private ConcurrentHashMap<String, Future<DnsRecord>> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Passed to every ResolveTask; the constructor never lets it fall below 300.
     */
    private final long ttl;

    public static HttpDnsService getInstance(Context context, String accountId, long ttl, boolean keepExpired) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, accountId, Long.valueOf(ttl), Byte.valueOf(keepExpired ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "89c603d1564caf9c6b832db595ab3e22");
        if (proxy.isSupported) {
            return (HttpDnsService) proxy.result;
        }
        // Double-checked locking: only the first call builds the instance, so later calls return
        // it and ignore their own accountId, ttl and keepExpired.
        if (instance == null) {
            synchronized (HttpDnsServiceImpl.class) {
                if (instance == null) {
                    // The application context is stored rather than the caller's, so the singleton
                    // does not keep an Activity alive.
                    instance = new HttpDnsServiceImpl(context.getApplicationContext(), accountId, ttl, keepExpired);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run once; it never creates the instance.
     */
    public static HttpDnsService peekInstance() {
        return instance;
    }

    private HttpDnsServiceImpl(Context context, String accountId, long ttl, boolean keepExpired) {
        this.context = context;
        this.accountId = accountId;
        this.dnsCache = new DnsCache(context, keepExpired);
        // Values of 300 or less fall back to 300
        if (ttl > 300) {
            this.ttl = ttl;
        } else {
            this.ttl = 300;
        }
    }

    @Override
    public void setDebugEnabled(boolean z) {
        if (!PatchProxy.proxy(new Object[]{Byte.valueOf(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "18d538e173faf5c83281d8ac314ee2ef").isSupported) {
            // Sets the static flag in HttpDnsLog, so the change affects logging for all callers,
            // not just this instance.
            HttpDnsLog.setDebugEnabled(z);
        }
    }

    @Override
    public void preloadHosts(ArrayList<String> arrayList) {
        if (!PatchProxy.proxy(new Object[]{arrayList}, this, changeQuickRedirect, false, "3303d9201c5d437fac591651c8081c5f").isSupported) {
            // Hosts already marked as resolving are skipped, so repeated preloads do not queue
            // duplicate tasks.
            for (int i = 0; i < arrayList.size(); i++) {
                String str = arrayList.get(i);
                if (!this.dnsCache.isResolving(str)) {
                    submitResolveTask(str);
                }
            }
        }
    }

    @Override
    public String getFirstIp(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "27368963e451f2accd7ee9651eaa04ca");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Uses the cache-only path. Example: a cached record with ips {"a","b"} yields "a", while
        // an empty array or a cache miss yields null and starts a background resolution.
        String[] ips = getIps(str);
        if (ips != null && ips.length > 0) {
            return ips[0];
        }
        return null;
    }

    @Override
    public String getFirstIpSync(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "aff86c52b793e949722b83332d9eaf00");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String[] ips = getIpsSync(str);
        if (ips != null && ips.length > 0) {
            return ips[0];
        }
        return null;
    }

    @Override
    public String[] getIpsSync(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "7e154b684c82e68476e8373e9e47ba8f");
        if (proxy.isSupported) {
            return (String[]) proxy.result;
        }
        // A timeout of -1 means the wait has no limit, so this can block the calling thread until
        // the resolution ends.
        DnsRecord resolveHost = resolveHost(str, -1);
        if (resolveHost != null) {
            return resolveHost.getIps();
        }
        return null;
    }

    @Override
    public List<InetAddress> getIpListSync(String str, long timeoutMillis) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, new Long(timeoutMillis)}, this, changeQuickRedirect, false, "87f30e024dec7e597eb0fb48039d9612");
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // timeoutMillis is passed straight to resolveHost, so 0 or a negative value waits without
        // limit.
        DnsRecord resolveHost = resolveHost(str, timeoutMillis);
        if (resolveHost != null) {
            return resolveHost.getAddresses();
        }
        return null;
    }

    /**
     * Blocking path: it returns a usable cached record at once, and otherwise waits on a
     * ResolveTask, holding the caller up to timeoutMillis.
     */
    private DnsRecord resolveHost(String str, long timeoutMillis) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, new Long(timeoutMillis)}, this, changeQuickRedirect, false, "d1b1e30f4ab669fbf153a0eb91e1cde6");
        if (proxy.isSupported) {
            return (DnsRecord) proxy.result;
        } else if (!NetUtils.isValidHost(str) || NetUtils.isIpAddress(str)) {
            return null;
        } else {
            if (interceptor != null && interceptor.isBlocked(str)) {
                return null;
            }
            // With no network, both lookup paths return null even when the cache holds a valid
            // record.
            if (!NetUtils.isNetworkAvailable(this.context)) {
                return null;
            }
            StringBuilder stringBuilder;
            DnsRecord cached = this.dnsCache.get(str);
            // Expired entries are served as-is when allowed, with a background refresh
            if (cached != null && cached.isExpired() && this.allowExpired) {
                if (!this.dnsCache.isResolving(str)) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("refresh host async as expired: ");
                    stringBuilder.append(str);
                    HttpDnsLog.logDebug(stringBuilder.toString());
                    submitResolveTask(str);
                }
                return cached;
            }
            if (cached != null) {
                boolean expired = cached.isExpired();
                stringBuilder = new StringBuilder();
                stringBuilder.append("refresh host sync: ");
                stringBuilder.append(str);
                stringBuilder.append(" expired: ");
                stringBuilder.append(expired);
                HttpDnsLog.logDebug(stringBuilder.toString());
            }
            if (cached != null && !cached.isExpired()) {
                return cached;
            }
            // Reached with no record, or with an expired one while allowExpired is false. It waits
            // on an unfinished resolution if there is one, otherwise it starts one.
            try {
                Future<DnsRecord> future = this.pendingRequests.get(str);
                if (future == null || future.isDone()) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append(str);
                    stringBuilder2.append(" future not exist");
                    HttpDnsLog.logDebug(stringBuilder2.toString());
                    // submitResolveTask returns null when the executor rejects the task;
                    // future.get then throws, and the catch below turns that into a null result.
                    future = submitResolveTask(str);
                } else {
                    StringBuilder stringBuilder3 = new StringBuilder();
                    stringBuilder3.append(str);
                    stringBuilder3.append(" future exist");
                    HttpDnsLog.logDebug(stringBuilder3.toString());
                }
                // A timeoutMillis of zero or less blocks until the task is done. Otherwise it is in
                // milliseconds, so 500 gives up after half a second and returns null.
                DnsRecord dnsRecord = timeoutMillis <= 0 ? future.get() : future.get(timeoutMillis, TimeUnit.MILLISECONDS);
                this.pendingRequests.remove(str);
                return dnsRecord;
            } catch (Exception e) {
                HttpDnsLog.logException(e);
                return null;
            }
        }
    }

    @Override
    public String[] getIps(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "c6b27ddc225994ef293cdcd1b0789571");
        if (proxy.isSupported) {
            return (String[]) proxy.result;
        }
        DnsRecord lookupCachedHost = lookupCachedHost(str);
        if (lookupCachedHost != null) {
            return lookupCachedHost.getIps();
        }
        return null;
    }

    @Override
    public List<InetAddress> getIpList(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "8f62b10375d5885378211985ef341d49");
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        DnsRecord lookupCachedHost = lookupCachedHost(str);
        if (lookupCachedHost != null) {
            return lookupCachedHost.getAddresses();
        }
        return null;
    }

    /**
     * Never waits. It returns a fresh record, or an expired one when allowExpired is set, and
     * otherwise null. A missing or expired record starts a background resolution unless the host
     * is already marked as resolving.
     */
    private DnsRecord lookupCachedHost(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "4bac155ac79fd1eb27a3c27e054050e4");
        if (proxy.isSupported) {
            return (DnsRecord) proxy.result;
        } else if (!NetUtils.isValidHost(str) || NetUtils.isIpAddress(str)) {
            return null;
        } else {
            if (interceptor != null && interceptor.isBlocked(str)) {
                return null;
            }
            if (!NetUtils.isNetworkAvailable(this.context)) {
                return null;
            }
            StringBuilder stringBuilder;
            DnsRecord cached = this.dnsCache.get(str);
            if (cached != null) {
                boolean expired = cached.isExpired();
                stringBuilder = new StringBuilder();
                stringBuilder.append("refresh host sync: ");
                stringBuilder.append(str);
                stringBuilder.append(" expired: ");
                stringBuilder.append(expired);
                HttpDnsLog.logDebug(stringBuilder.toString());
            }
            // Example: an expired record with allowExpired false triggers a refresh here and then
            // yields null at the check below; with allowExpired true, the same record triggers the
            // refresh and is returned.
            if ((cached == null || cached.isExpired()) && !this.dnsCache.isResolving(str)) {
                submitResolveTask(str);
            }
            if (cached != null && (!cached.isExpired() || (cached.isExpired() && this.allowExpired))) {
                return cached;
            }
            return null;
        }
    }

    @Override
    public void setAllowExpired(boolean z) {
        this.allowExpired = z;
    }

    @Override
    public void setInterceptor(HostInterceptor hostInterceptor) {
        interceptor = hostInterceptor;
    }

    @Override
    public void setRefreshOnNetworkChange(boolean z) {
    }

    @Override
    public void clear() {
        // Drops the cached records only; pendingRequests is left as it is, so a Sync lookup can
        // still wait on a task started earlier.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "da4171216cb943e0054623d0b9cee639").isSupported && this.dnsCache != null) {
            this.dnsCache.clear();
        }
    }

    private Future<DnsRecord> submitResolveTask(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "a34afc5a52c9970e95b90b56f10eb86b");
        if (proxy.isSupported) {
            return (Future) proxy.result;
        }
        try {
            // The host is marked only after the submit succeeds, so a rejected task leaves it
            // unmarked and a later call can retry. Putting the future in pendingRequests replaces
            // any earlier future for that host.
            Future<DnsRecord> submit = ExecutorHolder.getExecutor().submit(new ResolveTask(str, this.context, this.accountId, this.dnsCache, this.ttl));
            this.dnsCache.markResolving(str);
            this.pendingRequests.put(str, submit);
            return submit;
        } catch (RejectedExecutionException unused) {
            return null;
        }
    }
}
