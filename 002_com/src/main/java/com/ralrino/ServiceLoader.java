/*
 * Resolves a service interface to implementation objects. load first checks a fixed table of
 * built-in class names; only when the interface has no entry there does it read resource files
 * named after the interface under each of several folders. Each entry is a line
 * "className[:singleton]" parsed into a ProviderInfo2, and the list for an interface is cached in
 * providerCache under its name, so later loads reuse that list instead of rescanning. The returned
 * ProviderIterator builds objects on demand through their no-argument constructors and keeps one
 * object per singleton entry, while getAllProviders walks every cached entry of every interface.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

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

public class ServiceLoader {
    /**
     * Hot-patch hook checked at the top of most methods here; when PatchProxy reports isSupported,
     * the patch's result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Takes no arguments and does nothing, since all loading goes through static members.
     */
    ServiceLoader() {}

    /**
     * findProviders scans these folders in array order and concatenates what it finds, so entries
     * under "services/" come before those under "services/sdk/" and so on. Each folder is joined
     * directly to the interface's full name to form the resource name.
     */
    private static  final String[] servicePaths = {"services/", "services/sdk/", "services/account/", "services/pay/", "services/rtc/"};//读取SPI配置路径

    /**
     * 根据KEY缓存了provider,相当于缓存整个文件内容
     */
    private static  final Map<String, List<ProviderInfo2>> providerCache = Collections.synchronizedMap(new LinkedHashMap<String, List<ProviderInfo2>>());

    /**
     * Keys are full interface names and values are arrays of provider lines. It is filled only in
     * the static block and is only read afterwards.
     */
    private static  final Map<String, String[]> builtinProviders = new HashMap<>();

    static {
        // Every built-in entry carries ":true", so each of these services is created once and then
        // reused; an interface listed here never triggers a resource scan.
        builtinProviders.put("com.bytedance.ugame.module.fileupload.api.IFileUploadService", new String[]{"com.bytedance.ugame.module.fileupload.impl.FileUploadService:true"});
        builtinProviders.put("com.bytedance.ugame.module.webview.api.IWebViewService", new String[]{"com.bytedance.ugame.module.webview.WebViewService:true"});
        builtinProviders.put("com.bytedance.ugame.module.log.api.ILogService", new String[]{"com.bytedance.ugame.module.log.impl.LogService:true"});
        builtinProviders.put("com.bytedance.ugame.module.cdkey.api.ICDKeyService", new String[]{"com.bytedance.ugame.module.cdkey.CDKeyService:true"});
        builtinProviders.put("com.bytedance.ugame.sdk.module.account.api.ITTAccountService", new String[]{"com.bytedance.ugame.sdk.module.account.TTAccountService:true"});
        builtinProviders.put("com.bytedance.ugame.module.pay.api.IPayService", new String[]{"com.bytedance.ugame.module.pay.PayService:true"});
        builtinProviders.put("com.bytedance.ugame.core.ISdkEngineService", new String[]{"com.bytedance.ugame.sdk.module.providedservice.SdkService:true"});
        builtinProviders.put("com.bytedance.ugame.framework.module.network.IRetrofitService", new String[]{"com.bytedance.ugame.framework.module.network.RetrofitService:true"});
        builtinProviders.put("com.bytedance.ugame.module.secure.api.ISecureService", new String[]{"com.bytedance.ugame.module.secure.impl.SecureService:true"});
        builtinProviders.put("com.bytedance.ugame.rocketapi.IRocketCnApi",new String[]{"com.bytedance.ugame.channel.BaseChannel:true"});
        builtinProviders.put("com.bytedance.ugame.module.location.api.ILocationService",new String[]{"com.bytedance.ugame.module.location.impl.LocationService:true"});
        builtinProviders.put("com.bytedance.ugame.module.crash.api.ICrashService",new String[]{"com.bytedance.ugame.module.crash.impl.CrashService:true"});
        builtinProviders.put("com.bytedance.ugame.module.share.api.IShareService",new String[]{"com.bytedance.ugame.module.share.ShareService:true"});
        builtinProviders.put("com.bytedance.ugame.module.debug.api.IDebugService",new String[]{"com.bytedance.ugame.module.debug.impl.DebugService:true"});
        builtinProviders.put("com.bytedance.ugame.module.redpacket.api.IRedPacketService",new String[]{"com.bytedance.ugame.module.redpacket.RedPacketService:true"});
        builtinProviders.put("com.bytedance.ugame.module.abtest.api.IABTestService",new String[]{"com.bytedance.ugame.module.abtest.impl.ABTestService:true"});
        builtinProviders.put("com.bytedance.ugame.sdk.module.customer_service.api.ICustomerService",new String[]{"com.bytedance.ugame.sdk.module.customer_service.CustomerService:true"});
        builtinProviders.put("com.bytedance.ugame.module.schedule.IAlarmService",new String[]{"com.bytedance.ugame.module.schedule.AlarmService:true"});
        builtinProviders.put("com.bytedance.ugame.module.popup.api.IPopupService",new String[]{"com.bytedance.ugame.module.popup.PopupService:true"});
        builtinProviders.put("com.bytedance.ugame.module.reddot.IReddotService",new String[]{"com.bytedance.ugame.module.reddot.RedDotService:true"});
        builtinProviders.put("com.bytedance.ugame.module.paycore.IPayCoreService",new String[]{"com.bytedance.ugame.module.paycore.PayCoreService:true"});
        builtinProviders.put("com.bytedance.ugame.module.ad.api.IAdService",new String[]{"com.bytedance.ugame.module.ad.impl.AdService:true"});
        builtinProviders.put("com.bytedance.ugame.module.drawer.api.IDrawerService",new String[]{"com.bytedance.ugame.module.drawer.DrawerService:true"});
        builtinProviders.put("com.bytedance.ugame.module.floating.api.IFloatingService",new String[]{"com.bytedance.ugame.module.floating.FloatingService:true"});
        builtinProviders.put("com.bytedance.ugame.module.privacy.api.IPrivacyService",new String[]{"com.bytedance.ugame.module.privacy.impl.PrivacyService:true"});
        builtinProviders.put("com.bytedance.ugame.module.daemon.api.IDaemonService",new String[]{"com.bytedance.ugame.module.daemon.impl.DaemonService:true"});
        builtinProviders.put("com.bytedance.ugame.module.performance.api.IPerformanceService",new String[]{"com.bytedance.ugame.module.performance.impl.PerformanceService:true"});
        builtinProviders.put("com.bytedance.ugame.module.report.api.IGameReportService",new String[]{"com.bytedance.ugame.module.report.impl.GameReportService:true"});
        builtinProviders.put("com.bytedance.ugame.rocketapi.report.IDataReport", new String[]{"com.bytedance.ugame.channel.DataReport:true"});
        builtinProviders.put("com.bytedance.ugame.sdk.module.deeplink.api.IDeeplinkService", new String[]{"com.bytedance.ugame.sdk.module.deeplink.impl.DeeplinkService:true"});
        builtinProviders.put("com.bytedance.ugame.module.update.api.ISdkUpdateService", new String[]{"com.bytedance.ugame.module.update.impl.SdkUpdateService:true"});
        builtinProviders.put("com.bytedance.ugame.module.push.api.IPushService", new String[]{"com.bytedance.ugame.module.push.impl.PushService:true"});
    }

    /**
     * Replaces any cached list for spiName without checking what is already there, one
     * ProviderInfo2 per newline-separated line of spiValue.
     */
    private static void cacheProviders(String spiName, String spiValue) {
        if (PatchProxy.proxy(new Object[]{spiName, spiValue}, null, changeQuickRedirect, true, "154544323327cb6072c194ee98b2860d").isSupported) {
            return;
        }
        // Unlike readProviders, a null result from parse for a blank line is still added to the
        // list.
        String[] list = spiValue.split("\n");
        List<ProviderInfo2> providers = new ArrayList<>();
        for (String str : list) {
            ProviderInfo2 providerInfo = ProviderInfo2.parse(str);
            providers.add(providerInfo);
        }
        providerCache.put(spiName, providers);
    }
    /**
     * Both lookups first return whatever providerCache already holds for the interface. A second
     * load of a resource-based service therefore gets its cached list back from
     * findBuiltinProviders without consulting the table or the folders again.
     */
    public static <T> Iterator<T> load(Class<T> service) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{service}, null, changeQuickRedirect, true,
                "c6acbe2570dd42e7d5d80254faf1a8cc");
        if (result.isSupported) {
            return (Iterator<T>) result.result;
        }
        // This is null for interfaces loaded by the bootstrap loader; findResources then falls
        // back to system resources, and Class.forName with a null loader uses the bootstrap
        // loader.
        ClassLoader cl = service.getClassLoader();
        List<ProviderInfo2> providers = findBuiltinProviders(service, cl); // built-in
        // A cached empty list from an earlier fruitless scan fails this size check, and
        // findProviders then returns that same cached empty list without rescanning.
        if(providers != null && providers.size() > 0){
            return new ProviderIterator<>(providers, service, cl);
        }
        providers = findProviders(service, cl); // manifest spi
        return new ProviderIterator<>(providers, service, cl);
    }

    /**
     * Returns one object per cached entry across all interfaces, in the order interfaces were
     * first cached. Entries without a stored instance get a fresh object from instantiate that is
     * not stored back, so singletons not yet made by an iterator produce a new object on every
     * call.
     */
    public static List<Object> getAllProviders(ClassLoader cl) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{cl}, null, changeQuickRedirect, true,
                "21e52b3114340ac36d0c2509e110223a");
        if (patchResult.isSupported) {
            return (List<Object>) patchResult.result;
        }
        List<Object> result = new LinkedList<>();

        List<List<ProviderInfo2>> cachedLists;
        // Iterating a synchronizedMap's views needs manual locking, so the values are copied under
        // the lock and walked outside it; the inner lists themselves are not copied.
        synchronized (providerCache) {
            cachedLists = new ArrayList<>(providerCache.values());
        }
        for (List<ProviderInfo2> providers : cachedLists) {
            for (ProviderInfo2 provider : providers) {
                // The instance field is read here without the per-entry lock that
                // ProviderIterator.next takes before writing it.
                if (provider.instance == null) {
                    result.add(instantiate(cl, provider));
                } else {
                    result.add(provider.instance);
                }
            }
        }

        return result;
    }

    /**
     * Unlike createInstance, this performs no check against a service type and does not throw. If
     * the class is missing, cls stays null, the NullPointerException from getDeclaredConstructor
     * is caught by the second block and null is returned; if only construction fails, the Class
     * object itself is returned.
     */
    private static Object instantiate(ClassLoader cl, ServiceLoader.ProviderInfo2 providerInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cl, providerInfo}, null, changeQuickRedirect, true,
                "7ef60ad1008b328e01c0d10389931fae");
        if (result.isSupported) {
            return result.result;
        }
        Class<?> cls = null;
        try {
            cls = Class.forName(providerInfo.className, false, cl);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cls;
    }

    /**
     * Check-then-scan-then-publish: the cache is read under the lock, the folders are scanned with
     * the lock released, and the result is stored only if no other thread stored one first. When
     * another thread wins, its list is returned, so all callers share one list and its singleton
     * instances.
     */
    private static <T> List<ProviderInfo2> findProviders(Class<T> service, ClassLoader cl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{service, cl}, null, changeQuickRedirect, true,
                "c9e805c907b7bca92b62a054b03bc72f");
        if (result.isSupported) {
            return (List<ProviderInfo2>) result.result;
        }
        synchronized (providerCache){
            List<ProviderInfo2> list = providerCache.get(service.getName());
            if (list != null) {
                return list;
            }
        }

        List<ProviderInfo2> providers = new LinkedList<>();
        // findResources returns null when the lookup throws IOException, and the null check in the
        // loop condition turns that into an empty contribution from that folder.
        for(String servicePath:servicePaths){
            Enumeration<URL> urls = findResources(service, cl, servicePath);
            while (urls != null && urls.hasMoreElements()) {
                URL url = urls.nextElement();
                List<ProviderInfo2> tempProviders = parseProviders(url);
                providers.addAll(tempProviders);
            }
        }
        // Even an empty list is cached, which is what stops later loads from scanning again.
        synchronized (providerCache) {
            if (!providerCache.containsKey(service.getName())) {
                providerCache.put(service.getName(), providers);
            } else {
                providers = providerCache.get(service.getName());
            }
        }
        return providers;
    }

    /**
     * Builds ProviderInfo2 entries from the built-in table and caches them under the same
     * put-if-absent rule as findProviders. The returned list can hold entries cached from a
     * resource scan, because the cache is checked before the table.
     */
    private static <T> List<ProviderInfo2> findBuiltinProviders(Class<T> service, ClassLoader cl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{service, cl}, null, changeQuickRedirect, true,
                "e802f5d1c61bee3ef702ee86d1488709");
        if (result.isSupported) {
            return (List<ProviderInfo2>) result.result;
        }
        synchronized (providerCache){
            List<ProviderInfo2> list = providerCache.get(service.getName());
            if (list != null) {
                return list;
            }
        }
        List<ProviderInfo2> providers = new LinkedList<>();
        String[] providerInfos = builtinProviders.get(service.getName());
        // Null, not an empty list, signals that the interface is absent from the table; no cache
        // entry is written in that case.
        if(providerInfos == null || providerInfos.length == 0){
            return null;
        }
        // parse returns null only for a null or empty string, and such entries are skipped here.
        for(String spi: providerInfos){
            ProviderInfo2 info = ProviderInfo2.parse(spi);
            if(info != null){
                providers.add(info);
            }
        }
        synchronized (providerCache) {
            if (!providerCache.containsKey(service.getName())) {
                providerCache.put(service.getName(), providers);
            } else {
                providers = providerCache.get(service.getName());
            }
        }
        return providers;
    }

    // Private
    private static Enumeration<URL> findResources(Class service, ClassLoader cl,String servicePath) {
        // Returns every resource with the given path and interface name visible to the class
        // loader, or null when the lookup throws IOException.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{service, cl, servicePath}, null, changeQuickRedirect, true,
                "20b96283c7822bb786a029196d2c27d9");
        if (result.isSupported) {
            return (Enumeration<URL>) result.result;
        }
        // For example, folder "services/pay/" and interface a.b.IFoo give the resource name
        // "services/pay/a.b.IFoo".
        String fullName = servicePath + service.getName();
        try {
            // A null loader means the interface came from the bootstrap loader, so the system
            // class loader's resources are searched instead.
            if (cl == null) {
                return ClassLoader.getSystemResources(fullName);
            } else {
                return cl.getResources(fullName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls readProviders up to three times when it throws ConcurrentModificationException,
     * sleeping 2 ms between attempts and rethrowing on the third failure. Any other exception
     * propagates at once.
     */
    private static List<ProviderInfo2> parseProviders(URL url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true,
                "9f1dd2dcb809edd7ce626851d08e59e3");
        if (result.isSupported) {
            return (List<ProviderInfo2>) result.result;
        }
        int tries = 3;
        for (int i = 0; i < tries; i++) {
            try {
                return readProviders(url);
            } catch (ConcurrentModificationException e) {
                // With tries 3, attempts 0 and 1 sleep and retry, and attempt 2 rethrows.
                if (i < tries - 1) {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException ignore) {
                        ignore.printStackTrace();
                    }
                } else {
                    throw e;
                }
            }
        }
        return new LinkedList<>();
    }

    /**
     * Reads the resource one line at a time with the platform default charset and parses each line
     * as a provider entry.
     */
    private static List<ProviderInfo2> readProviders(URL url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true,
                "f50b61a81236f67908db59029b33c981");
        if (result.isSupported) {
            return (List<ProviderInfo2>) result.result;
        }
        List<ProviderInfo2> providers = new LinkedList<>();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = url.openStream();
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line = br.readLine();
            // Blank lines yield null from parse and are skipped. An IOException partway through
            // keeps the entries already read and returns them.
            while (line != null) {
                ProviderInfo2 provider = ProviderInfo2.parse(line);
                if (provider != null) {
                    providers.add(provider);
                }
                line = br.readLine();
            }
        } catch (IOException e) {
            // An I/O failure is only printed, so the caller cannot tell a failed read from a short
            // file.
            e.printStackTrace();
        } finally {
            // Closed outermost first; closing the BufferedReader already closes the wrapped
            // streams, and closing the remaining ones again causes no error.
            closeQuietly(br);
            closeQuietly(isr);
            closeQuietly(is);
        }
        return providers;
    }

    /**
     * Accepts null so the finally block can close resources whose creation never happened.
     */
    private static void closeQuietly(Closeable resource) {
        if (PatchProxy.proxy(new Object[]{resource}, null, changeQuickRedirect, true,
                "38eb6c0813d0c5a456ededcf973b017a").isSupported) {
            return;
        }
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One parsed provider line. Only instance can change after construction; ProviderIterator.next
     * sets it for singleton entries while holding this object's lock.
     */
    public static class ProviderInfo2 {
        public static ChangeQuickRedirect changeQuickRedirect;
        public final String className;
        public final boolean singleton;
        // cached instance for singleton providers
        public Object instance;
        public ProviderInfo2(String className,boolean singleton){
            this.className = className;
            this.singleton = singleton;
        }

        // line format: className[:singleton]
        public static ProviderInfo2 parse(String line) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{line}, null, changeQuickRedirect, true,
                    "ad61b4171a77316361366b343c1af446");
            if (result.isSupported) {
                return (ProviderInfo2) result.result;
            }
            // A null or empty line gives no entry, which lets readProviders and
            // findBuiltinProviders skip blank lines.
            if (line == null || "".equals(line)) {
                return null;
            }
            // Example: "a.B:true" yields className "a.B" and singleton true, while "a.B" alone
            // yields singleton false; nothing is trimmed, so "a.B " keeps its trailing space.
            String[] split = line.split(":");
            String className = split[0];
            boolean isSingle;
            // parseBoolean is true only for "true" in any letter case, so "a.B:yes" or "a.B: true"
            // yields a non-singleton.
            if(split.length > 1){
                isSingle = Boolean.parseBoolean(split[1]);
            }else{
                isSingle = false;
            }
            return new ProviderInfo2(className,isSingle);
        }
    }

    /**
     * Walks a provider list by index and creates each object only when next reaches it. The list
     * is often the one shared through providerCache, while the position belongs to this iterator
     * alone.
     */
    public static class ProviderIterator<T> implements Iterator<T> {
        public static ChangeQuickRedirect changeQuickRedirect;

        private List<ProviderInfo2> providers;

        private ClassLoader mClassLoader;

        private Class serviceClass;

        /**
         * Next position in providers; it only grows.
         */
        private int mIndex = 0;

        public ProviderIterator(List<ProviderInfo2> providers, Class<T> service, ClassLoader cl) {
            this.mClassLoader = cl;
            this.serviceClass = service;
            this.providers = providers;
        }

        @Override
        public boolean hasNext() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "7aa1ec3cb56b93761f908d20a695dba9");
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // A null provider list behaves as an empty one.
            return providers != null && mIndex < providers.size();
        }

        /**
         * Advances the index before creating the object, so a failing creation still moves the
         * iterator past that entry. Callers should check hasNext first, because reading past the
         * end fails in List.get.
         */
        @Override
        public T next() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "3b3c3448b070561ea8865438553c7611");
            if (result.isSupported) {
                return (T) result.result;
            }
            ProviderInfo2 info = providers.get(mIndex);
            mIndex++;
            // Locking the entry stops two threads from each creating and storing a singleton. The
            // second thread waits here and then returns the first thread's object.
            synchronized (info) {
                if (info.singleton && info.instance != null) {
                    return (T) info.instance;
                }
                if (info.singleton) {
                    info.instance = createInstance(info);
                    return (T) info.instance;
                }
            }
            // Non-singleton entries are built outside the lock and produce a new object on every
            // call.
            return createInstance(info);
        }

        /**
         * Loads the class through this iterator's loader, checks that it implements the service
         * type, and calls its no-argument constructor. Every failure surfaces as a
         * RuntimeException wrapping the cause.
         */
        private T createInstance(ProviderInfo2 provider) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{provider}, this, changeQuickRedirect, false,
                    "a2cd05e1e7050f2467ead5202ec788ae");
            if (result.isSupported) {
                return (T) result.result;
            }
            Class<?> cls;
            try {
                // Passing false leaves the class uninitialized until its constructor runs, so a
                // class that fails the type check never has its static initializer run here.
                cls = Class.forName(provider.className, false, mClassLoader);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }

            // The wrapped ClassCastException names both classes, for example "source: a.Impl,
            // dest: a.IFoo".
            if (!serviceClass.isAssignableFrom(cls)) {
                ClassCastException e = new ClassCastException("source: " + cls.getName() + ", dest: " + serviceClass.getName());
                throw new RuntimeException(e);
            }

            try {
                // setAccessible lets private or package-private no-argument constructors be used;
                // a class without one fails with NoSuchMethodException.
                Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                return (T) constructor.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
