package com.ralrino;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Service finder.
 * It looks up services in the built-in service map first. If the map declares none for a protocol,
 * the definition files under the "services/" resource prefixes are read instead.
 * Found entries are cached per protocol.
 */
public class ServiceFinder {
    /**
     * Prefixes are read in this order and their results concatenated, so entries from "services/"
     * come before those from the sub-prefixes.
     */
    private static final String[] SERVICE_PREFIXES = {
            "services/",
            "services/sdk/",
            "services/account/",
            "services/pay/",
            "services/rtc/"
    };

    /**
     * Keyed by protocol class name and shared by map and resource lookups, so whichever source
     * fills a key first is what every later load returns.
     */
    private static final Map<String, List<ServiceEntry>> serviceCache = Collections.synchronizedMap(new LinkedHashMap<String, List<ServiceEntry>>());
    /**
     * Written only in the static block and read-only afterwards. Each value uses the
     * "className:singleton" form that ServiceEntry.parse reads.
     */
    private static final Map<String, String[]> serviceMap = new HashMap<>();

    static {
        serviceMap.put("com.bytedance.ralrino.sdk.module.account.api.ITTAccountService", new String[] {
                "com.bytedance.ralrino.sdk.module.account.TTAccountService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.voice.api.IVoiceMessageService", new String[] {
                "com.bytedance.ralrino.module.voice.VoiceMessageService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.pay.api.IPayService", new String[] {
                "com.bytedance.ralrino.module.pay.PayService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.rtc.api.IRtcService", new String[] {
                "com.bytedance.ralrino.module.rtc.RtcService:true"
        });

        serviceMap.put("com.bytedance.ugame.core.ISdkEngineService", new String[] {
                "com.bytedance.ralrino.sdk.module.providedservice.SdkService:true"
        });

        serviceMap.put("com.bytedance.ralrino.framework.module.network.IRetrofitService", new String[] {
                "com.bytedance.ralrino.framework.module.network.RetrofitService:true"
        });

        serviceMap.put("com.bytedance.ralrino.rocketapi.report.IDataReport", new String[] {
                "com.bytedance.ralrino.channel.DataReport:true"
        });

        // The same implementation is registered under a second protocol below. Each protocol gets
        // its own ServiceEntry, so a singleton is one instance per protocol, not per class.
        serviceMap.put("com.bytedance.ralrino.rocketapi.IRocketApi", new String[] {
                "com.bytedance.ralrino.channel.BaseChannel:true"
        });

        serviceMap.put("com.bytedance.ugame.module.secure.api.ISecureService", new String[] {
                "com.bytedance.ugame.module.secure.impl.SecureService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.notice.api.INoticeService", new String[] {
                "com.bytedance.ralrino.module.notice.NoticeService:true"
        });

        serviceMap.put("com.bytedance.ralrino.rocketapi.IRocketCnApi", new String[] {
                "com.bytedance.ralrino.channel.BaseChannel:true"
        });

        serviceMap.put("com.bytedance.ugame.module.location.api.ILocationService", new String[] {
                "com.bytedance.ugame.module.location.impl.LocationService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.crash.api.ICrashService", new String[] {
                "com.bytedance.ralrino.module.crash.impl.CrashService:true"
        });


        serviceMap.put("com.bytedance.ralrino.module.share.api.IShareService", new String[] {
                "com.bytedance.ralrino.module.share.ShareService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.upgrade.api.IUpgradeService", new String[] {
                "com.bytedance.ralrino.module.upgrade.UpgradeService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.gameinfo.api.IGameInfoService", new String[] {
                "com.bytedance.ralrino.module.gameinfo.GameInfoService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.bridge.api.IBridgeService", new String[] {
                "com.bytedance.ralrino.module.bridge.base.BridgeService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.adjust.api.IAdjustService", new String[] {
                "com.bytedance.ralrino.module.adjust.AdjustService:true"
        });


        serviceMap.put("com.bytedance.ralrino.module.debug.api.IDebugService", new String[] {
                "com.bytedance.ralrino.module.debug.impl.DebugService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.gallery.api.IGalleryService", new String[] {
                "com.bytedance.ralrino.module.gallery.GalleryService:true"
        });

        serviceMap.put("com.bytedance.ugame.module.redpacket.api.IRedPacketService", new String[] {
                "com.bytedance.ugame.module.redpacket.RedPacketService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.abtest.api.IABTestService", new String[] {
                "com.bytedance.ralrino.module.abtest.impl.ABTestService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.marketing.IMarketingService", new String[] {
                "com.bytedance.ralrino.module.marketing.MarketingService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.im.api.IIMService", new String[] {
                "com.bytedance.ralrino.module.im.IMService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.rn.api.IRNService", new String[] {
                "com.bytedance.ralrino.module.rn.RNService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.thanos.api.IThanosService", new String[] {
                "com.bytedance.ralrino.module.thanos.impl.ThanosService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.gpm.api.IGPMMonitorService", new String[] {
                "com.bytedance.ralrino.module.gpm.GPMMonitorService:true"
        });

        serviceMap.put("com.bytedance.ralrino.sdk.module.customer_service.api.ICustomerService", new String[] {
                "com.bytedance.ralrino.sdk.module.customer_service.CustomerService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.schedule.IAlarmService", new String[] {
                "com.bytedance.ralrino.module.schedule.AlarmService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.popup.api.IPopupService", new String[] {
                "com.bytedance.ralrino.module.popup.PopupService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.reddot.IReddotService", new String[] {
                "com.bytedance.ralrino.module.reddot.RedDotService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.paycore.IPayCoreService", new String[] {
                "com.bytedance.ralrino.module.paycore.PayCoreService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.webview.api.IWebViewService", new String[] {
                "com.bytedance.ralrino.module.webview.WebViewService:true"
        });

        serviceMap.put("com.bytedance.ugame.module.push.api.IPushService", new String[] {
                "com.bytedance.ugame.module.push.impl.PushService:true"
        });

        serviceMap.put("com.bytedance.ugame.module.update.api.ISdkUpdateService", new String[] {
                "com.bytedance.ralrino.module.update.impl.SdkUpdateService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.fileupload.api.IFileUploadService", new String[] {
                "com.bytedance.ralrino.module.fileupload.impl.FileUploadService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.cdkey.api.ICDKeyService", new String[] {
                "com.bytedance.ralrino.module.cdkey.CDKeyService:true"
        });

        serviceMap.put("com.bytedance.ralrino.module.daemon.api.IDaemonService", new String[] {
                "com.bytedance.ralrino.module.daemon.impl.DaemonService:true"
        });
    }

    /**
     * Create a new service finder.
     */
    ServiceFinder() {
    }

    /**
     * Replaces any cached list for the protocol, with one entry per "\n"-separated line of the
     * text.
     */
    private static void registerServices(String protocol, String text) {
        String[] lines = text.split("\n");
        List<ServiceEntry> list = new ArrayList<>();
        for (String l : lines) {
            list.add(ServiceEntry.parse(l));
        }
        serviceCache.put(protocol, list);
    }

    /**
     * Find service(s) using the classloader of the protocol.
     * @param protocol the service protocol(class)
     * @param <T> the service type
     * @return the services
     */
    public static <T> Iterator<T> load(Class<T> protocol) {
        // A null loader here means the bootstrap loader. getResources handles that case.
        ClassLoader loader = protocol.getClassLoader();
        List<ServiceEntry> list = loadFromMap(protocol, loader);
        // A null or empty map result falls back to the resource files. A cache hit is returned
        // here whichever source filled it.
        if(list != null && list.size() > 0) {
            return new ServiceIterator<>(list, protocol, loader);
        }

        return new ServiceIterator<>(loadFromResources(protocol, loader), protocol, loader);
    }

    /**
     * Create instances for all cached services.
     * Entries that already hold an instance return it; others are instantiated anew.
     *
     * @param classLoader custom classloader
     * @return created instance list
     */
    public static List<Object>loadAll(ClassLoader classLoader) {
        // Entries holding an instance give back that same object. Any other entry gets a fresh
        // instance that is not stored back on the entry.
        List<Object> services = new LinkedList<>();
        List<List<ServiceEntry>> snapshot;
        synchronized (serviceCache) {
            snapshot = new ArrayList<>(serviceCache.values());
        }
        for (List<ServiceEntry> entries : snapshot) {
            for (ServiceEntry entry : entries) {
                if (entry.instance == null) {
                    services.add(instantiate(classLoader, entry));
                } else {
                    services.add(entry.instance);
                }
            }
        }

        return services;
    }

    private static Object instantiate(ClassLoader loader, ServiceEntry entry) {
        Class c = null;
        try {
            // Passing false loads the class without running its static initializers.
            c = Class.forName(entry.className, false, loader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            Constructor constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return c;
        }
    }

    /**
     * Find services in their jars. It traverses all jars in prefixes
     *
     * @param protocol the class or interface of service
     * @param loader the classloader
     * @param <T> the type of service
     * @return found services
     */
    private static <T> List<ServiceEntry> loadFromResources(Class<T> protocol, ClassLoader loader) {
        // Cache lookup is locked, but file reading below is not, so two threads may both read the
        // same files.
        synchronized (serviceCache) {
            List<ServiceEntry> entries = serviceCache.get(protocol.getName());
            if (entries != null) {
                return entries;
            }
        }

        List<ServiceEntry> services = new LinkedList<>();

        for (String prefix : SERVICE_PREFIXES) {
            // The resource name is the prefix plus the protocol name, e.g. "services/pay/" +
            // "a.b.IFoo" gives "services/pay/a.b.IFoo". A null result counts as no files.
            Enumeration<URL> urls = getResources(protocol, loader, prefix);
            while (urls != null && urls.hasMoreElements()) {
                URL url = urls.nextElement();
                services.addAll(parseServices(url));
            }
        }

        // The first list stored wins. A thread that loses the race adopts the stored list so all
        // callers share the same entries and singleton instances.
        synchronized (serviceCache) {
            if (!serviceCache.containsKey(protocol.getName())) {
                serviceCache.put(protocol.getName(), services);
            } else {
                services = serviceCache.get(protocol.getName());
            }
        }

        return services;
    }

    private static <T> List<ServiceEntry> loadFromMap(Class<T> protocol, ClassLoader loader) {
        synchronized (serviceCache) {
            List<ServiceEntry> entries = serviceCache.get(protocol.getName());
            if (entries != null) {
                return entries;
            }
        }

        List<ServiceEntry> services = new LinkedList<>();
        String[] names = serviceMap.get(protocol.getName());
        // Returning null, not an empty list, tells load to try resources, and caches nothing for
        // this protocol.
        if (names == null || names.length == 0) {
            return null;
        }

        for (String name : names) {

            ServiceEntry entry = ServiceEntry.parse(name);
            if (entry != null) {
                services.add(entry);
            }
        }

        // Same first-writer-wins rule as in loadFromResources.
        synchronized (serviceCache) {
            if (!serviceCache.containsKey(protocol.getName())) {
                serviceCache.put(protocol.getName(), services);
            } else {
                services = serviceCache.get(protocol.getName());
            }
        }

        return services;
    }

    private static Enumeration<URL>getResources(Class protocol, ClassLoader loader, String prefix) {
        String resourceName = prefix + protocol.getName();
        // A null loader is the bootstrap loader, which cannot be asked directly, so system
        // resources are searched instead.
        if (loader == null) {
            try {
                return ClassLoader.getSystemResources(resourceName);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            try {
                return loader.getResources(resourceName);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Parse service entries from declaration file, retrying on concurrent modification
     * @param declaration the URL that refers to declaration file
     * @return parsed configs from file
     */
    private static List<ServiceEntry> parseServices(URL declaration) {
        // Up to 3 attempts with a 2 ms pause between them. The third
        // ConcurrentModificationException is rethrown to the caller.
        int maxTry = 3;
        for (int i = 0; i < maxTry; i ++) {
            try {
                return readServices(declaration);
            } catch (ConcurrentModificationException e) {
                if (i < maxTry - 1) {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    throw e;
                }
            }
        }

        return new LinkedList<>();
    }

    /**
     * Read service entries line by line from declaration file
     * @param declaration the URL that refers to declaration file
     * @return parsed configs from file
     */
    private static List<ServiceEntry> readServices(URL declaration) {
        List<ServiceEntry> services = new LinkedList<ServiceEntry>();
        InputStream in = null;
        InputStreamReader inReader = null;
        BufferedReader bufReader = null;
        // An IOException keeps the entries parsed before it, so a partly read file yields a
        // partial list.
        try {
            in = declaration.openStream();
            // Decodes with the platform default charset.
            inReader = new InputStreamReader(in);
            bufReader = new BufferedReader(inReader);
            String line = bufReader.readLine();
            while (line != null) {
                ServiceEntry entry = ServiceEntry.parse(line);
                if (entry != null) {
                    services.add(entry);
                }
                line = bufReader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed outermost first. Each close is independent, so one failure does not skip the
            // others.
            closeQuietly(bufReader);
            closeQuietly(inReader);
            closeQuietly(in);
        }

        return services;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *  The configuration of service
     */
    public static class ServiceEntry {
        /**
         * The class name
         */
        public final String className;
        
        public final boolean singleton;

        public Object instance;

        /**
         * Constructor
         * @param className Service type
         */
        public ServiceEntry(String className, boolean singleton) {
            this.className = className;
            this.singleton = singleton;
        }

        /**
         * "a.B:true" gives className "a.B" and singleton true. "a.B" or "a.B:yes" gives singleton
         * false, because only "true" (any case) parses as true. Null or "" gives null.
         */
        public static ServiceEntry parse(String line) {
            if (line == null || "".equals(line)) {
                return null;
            }

            String [] info = line.split(":");
            String className = info[0];
            boolean singleton = false;
            if (info.length > 1) {
                singleton = Boolean.parseBoolean(info[1]);
            }

            return new ServiceEntry(className, singleton);
        }
    }

    /**
     * Iterate all implementations regards a specified protocol.
     * @param <T> the implementation
     */
    public static class ServiceIterator<T> implements Iterator<T> {
        private List<ServiceEntry> services;
        private int mIndex = 0;
        private ClassLoader mClassLoader;
        private Class serviceClass;

        public ServiceIterator(List<ServiceEntry> services, Class<T> serviceClass, ClassLoader loader) {
            mClassLoader = loader;
            this.serviceClass = serviceClass;
            this.services = services;
        }

        @Override
        public boolean hasNext() {
            // A null list iterates as empty.
            return services != null && mIndex < services.size();
        }

        @Override
        public T next() {
            // Callers must check hasNext first, since reading past the end fails inside List.get.
            ServiceEntry entry = services.get(mIndex);
            mIndex ++;
            // Locking on the entry makes a singleton be constructed once even when several
            // iterators over the shared cached list reach it together.
            synchronized (entry) {
                if (entry.singleton) {
                    if (entry.instance != null) {
                        return (T)entry.instance;
                    } else {
                        entry.instance = createService(entry);
                        return (T)entry.instance;
                    }
                }
            }
            // Non-singleton entries yield a new instance on every call.
            return createService(entry);
        }

        private T createService(ServiceEntry entry) {
            Class<? extends T> c = null;
            try {
                c = (Class<? extends T>) Class.forName(entry.className, false, mClassLoader);
            } catch (ClassNotFoundException e) {
               throw new RuntimeException(e);
            }

            // Checked before construction so a wrongly declared class fails with a
            // ClassCastException cause and is never instantiated.
            if (serviceClass.isAssignableFrom(c)) {
                try {
                    // Requires a no-arg constructor, which may be non-public because of
                    // setAccessible. Every failure is rethrown wrapped in RuntimeException.
                    Constructor constructor = c.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    T instance = (T)constructor.newInstance();
                    return instance;
                } catch (InstantiationException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (NoSuchMethodException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            } else {
                String msg = "source: " + c.getName() + ", dest: " + serviceClass.getName();
                ClassCastException e = new ClassCastException(msg);
                throw new RuntimeException(e);
            }
        }
    }
}
