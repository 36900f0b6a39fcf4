/*
 * Keeps an in-memory index of the components declared by parsed plugin packages and answers
 * PackageManager-style lookups against it. resolvePlugin parses the apk at the path
 * ApkPathResolver gives for a plugin's package and version. registerPackage then hands each
 * activity, receiver, service and provider entry to one of four IntentResolver subclasses. Each
 * subclass keeps two ComponentName maps plus the component's intent filters. Lookups by
 * ComponentName, by Intent or by provider authority read those structures, and intent queries turn
 * matched filters into ResolveInfo objects ordered by a shared comparator. The plugins map is also
 * the monitor: every read and write of it and of the four resolvers made by PluginResolver's own
 * methods holds that lock.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.mira.plugin.Plugin;
import com.bytedance.mira.pm.PluginPackageParser;
import com.bytedance.mira.pm.ReceiverInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 用于解析Plugin中的Component
 */
public class PluginResolver {
    private static final String TAG = "PluginResolver";
    /**
     * Created when the class loads. The static getProviders and getReceivers forward to this
     * instance, though the public constructor still allows other, independent instances.
     */
    private static PluginResolver instance = new PluginResolver();

    public static PluginResolver getInstance() {
        return instance;
    }

    /** The plugin declared under the package name, or null. */
    public static Plugin findPlugin(String packageName) {
        return PluginManager.getInstance().getPlugin(packageName);
    }

    /** The installed version of the plugin, or -1 when it is not declared or not installed. */
    public static int getInstalledVersionCode(String packageName) {
        Plugin plugin = findPlugin(packageName);
        return plugin != null && plugin.isInstalled() ? plugin.mVersionCode : -1;
    }

    /** A plugin runs under the host's package name. */
    public static String getHostPackageName(String pluginPackageName) {
        return HostContext.getAppContext().getPackageName();
    }

    /** Whether the plugin's resources are merged with the host's (the plugin's shareRes, true by default). */
    public static boolean shareResources(String packageName) {
        Plugin plugin = findPlugin(packageName);
        return plugin == null || plugin.mShareRes;
    }

    /**
     * Static shortcut to getProviderInfos on the shared instance. A null or empty processName
     * returns every provider of the package.
     */
    public static List<ProviderInfo> getProviders(String packageName, String processName, int flags) {
        return instance.getProviderInfos(packageName, processName, flags);
    }

    /**
     * Static shortcut to getReceiverInfos on the shared instance. The result is an immutable empty
     * list when the package is unknown or has no receivers.
     */
    public static List<ReceiverInfo> getReceivers(String packageName, int flags) {
        return instance.getReceiverInfos(packageName, flags);
    }

    /**
     * Parsed packages keyed by the package name the parser reported, and filled only by
     * registerPackage. The map is also the lock for the resolvers, so a lookup never sees a
     * package that is only half registered or half removed.
     */
    private final HashMap<String, PluginPackageParser.ad> plugins = new HashMap<>();
    private final ActivityResolver activityResolver;
    private final ServiceResolver serviceResolver;
    /**
     * Receivers reuse ActivityResolver because they are exposed as ActivityInfo. A separate
     * instance keeps receiver filters from answering activity queries, and the type "receiver"
     * keeps their declared priorities.
     */
    private final ActivityResolver receiverResolver;
    private final ProviderResolver providerResolver;

    public PluginResolver() {
        activityResolver = new ActivityResolver();
        serviceResolver = new ServiceResolver();
        receiverResolver = new ActivityResolver();
        providerResolver = new ProviderResolver();
    }

    /**
     * Drops any entry already held for the package before parsing, so resolving again replaces the
     * old components instead of indexing both copies. Returns false only when an exception is
     * thrown. If registerPackage skips the package because the path is empty, the file is missing
     * or the parse gives null, the result is still true even though nothing was registered.
     */
    public boolean resolvePlugin(Plugin plugin) {
        try {
            unregisterPackage(plugin.mPackageName);
            // The path depends on both the package name and mVersionCode.
            String apkPath = ApkPathResolver.getApkPath(plugin.mPackageName, plugin.mVersionCode);
            registerPackage(apkPath, 0);
            return true;
        } catch (Exception e) {
            unregisterPackage(plugin.mPackageName);
            PluginLog.error("mira/ppm", TAG + " resolve plugin apk failed: " + plugin.mPackageName, e);
        }
        return false;
    }

    public void remove(String packageName) {
        unregisterPackage(packageName);
    }

    /**
     * Returns null for a package that was never registered or has been removed. Otherwise returns
     * what PluginPackageParser.a yields for the stored entry and the caller's flags.
     */
    public PackageInfo getPackageInfo(String packageName, int flags) {
        synchronized (plugins) {
            PluginPackageParser.ad p = plugins.get(packageName);
            if (p != null) {
                return PluginPackageParser.a(p, flags);
            }
        }
        return null;
    }

    /**
     * A registered package answers from its own parsed entry. For any other name the result is
     * null unless GET_META_DATA is set. In that case the host's ApplicationInfo is copied and
     * given the meta-data of the registered packages.
     */
    public ApplicationInfo getApplicationInfo(String packageName, int flags) {
        synchronized (plugins) {
            PluginPackageParser.ad p = plugins.get(packageName);
            if (p != null) {
                return PluginPackageParser.b(p, flags);
            }
            if ((flags & PackageManager.GET_META_DATA) != 0) {
                ApplicationInfo hostInfo = new ApplicationInfo(HostContext.getAppContext().getApplicationInfo());
                if (hostInfo.metaData == null) {
                    hostInfo.metaData = new Bundle();
                }
                // Bundle.putAll overwrites equal keys, and HashMap iteration order is unspecified.
                // When two plugins declare the same meta-data key, which value survives is
                // therefore not fixed.
                for (PluginPackageParser.ad pkg : plugins.values()) {
                    // Skips packages that PluginManager no longer declares and packages whose akr
                    // is null or empty.
                    if (PluginManager.getInstance().getPlugin(pkg.packageName) != null &&
                            pkg.akr != null && !pkg.akr.isEmpty()) {
                        hostInfo.metaData.putAll(pkg.akr);
                    }
                }
                return hostInfo;
            }
        }
        return null;
    }

    /**
     * Looks up the plugin-package key first, then the host-package alias added by
     * registerActivity. Example: class X of plugin P is found as (P, X), and also as (hostPackage,
     * X) if P was declared in PluginManager when it was registered.
     */
    public ActivityInfo getActivityInfo(ComponentName component, int flags) {
        synchronized (plugins) {
            PluginPackageParser.ab a = activityResolver.activitiesByComponent.get(component);
            if (a == null) {
                a = activityResolver.activitiesByHostComponent.get(component);
            }

            if (a != null) {
                return PluginPackageParser.a(a, flags);
            }
        }
        return null;
    }

    /**
     * The same two-step lookup as getActivityInfo, over the service maps.
     */
    public ServiceInfo getServiceInfo(ComponentName component, int flags) {
        synchronized (plugins) {
            PluginPackageParser.ai s = serviceResolver.servicesByComponent.get(component);
            if (s == null) {
                s = serviceResolver.servicesByHostComponent.get(component);
            }

            if (s != null) {
                return PluginPackageParser.a(s, flags);
            }
        }
        return null;
    }

    /**
     * The same two-step lookup over receiverResolver's maps. Receivers are stored like activities,
     * so the result is an ActivityInfo.
     */
    public ActivityInfo getReceiverInfo(ComponentName component, int flags) {
        synchronized (plugins) {
            PluginPackageParser.ab a = receiverResolver.activitiesByComponent.get(component);
            if (a == null) {
                a = receiverResolver.activitiesByHostComponent.get(component);
            }

            if (a != null) {
                return PluginPackageParser.a(a, flags);
            }
        }
        return null;
    }

    /**
     * The same two-step lookup over the provider maps. queryProviders relies on it for explicit
     * intents.
     */
    public ProviderInfo getProviderInfo(ComponentName component, int flags) {
        synchronized (plugins) {
            PluginPackageParser.ah p = providerResolver.providersByComponent.get(component);
            if (p == null) {
                p = providerResolver.providersByHostComponent.get(component);
            }

            if (p != null) {
                return PluginPackageParser.a(p, flags);
            }
        }
        return null;
    }

    /**
     * Takes the first entry of queryActivities and returns null when that list is null or empty.
     * For an explicit component the list holds at most one entry, so the result is that component
     * or null.
     */
    public ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags) {
        List<ResolveInfo> result = queryActivities(intent, resolvedType, flags);
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * Takes the first entry of queryServices, with the same null and explicit-component behaviour
     * as resolveActivity.
     */
    public ResolveInfo resolveService(Intent intent, String resolvedType, int flags) {
        List<ResolveInfo> result = queryServices(intent, resolvedType, flags);
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    /**
     * Scans every provider of every registered package and returns the first whose authority
     * equals name, so the cost grows with the total provider count. When two packages claim one
     * authority, HashMap order decides the winner. The comparison is on the whole authority
     * string, so an authority field listing several names separated by semicolons matches only
     * that full string.
     */
    public ProviderInfo resolveContentProvider(String name, int flags) {
        synchronized (plugins) {
            for (PluginPackageParser.ad p : plugins.values()) {
                List<PluginPackageParser.ah> pr = p.ako;
                if (pr != null && pr.size() > 0) {
                    for (PluginPackageParser.ah pi : pr) {
                        ProviderInfo p1 = PluginPackageParser.a(pi, flags);
                        if (p1 != null && TextUtils.equals(name, p1.authority)) {
                            return p1;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Resolution order is as follows. An explicit component wins. Otherwise an intent package that
     * names a registered plugin narrows the search to that package's akn entries. Otherwise
     * activityResolver is searched through queryIntentDefault.
     */
    public List<ResolveInfo> queryActivities(Intent intent, String resolvedType, int flags) {
        ComponentName comp = intent.getComponent();
        // The selector replaces the intent only when the intent has no component and the platform
        // check passes. From then on the selector's component and contents drive the whole query.
        if (comp == null && AndroidPlatform.supportsIntentSelector() && intent.getSelector() != null) {
            intent = intent.getSelector();
            comp = intent.getComponent();
        }

        // The explicit path returns a list of size zero or one, never null, and does not look at
        // action, category or type.
        if (comp != null) {
            final List<ResolveInfo> list = new ArrayList<>(1);
            final ActivityInfo ai = getActivityInfo(comp, flags);
            if (ai != null) {
                final ResolveInfo ri = new ResolveInfo();
                ri.activityInfo = ai;
                list.add(ri);
            }
            return list;
        }

        synchronized (plugins) {
            // Check if Pkg exist
            String pkgName = intent.getPackage();
            // A package name that is not a registered plugin does not return here. It falls
            // through to queryIntentDefault with the intent unchanged.
            if (!TextUtils.isEmpty(pkgName)) {
                PluginPackageParser.ad p = plugins.get(pkgName);
                if (p != null) {
                    // Returns null when the package's akn is null, because queryIntentInList
                    // answers a null list with null.
                    return activityResolver.queryIntentInList(intent, resolvedType, p.akn, flags);
                }
            }

            return activityResolver.queryIntentDefault(intent, resolvedType, flags);
        }
    }

    /**
     * The same three-way resolution as queryActivities, over serviceResolver and the package's akp
     * entries. It can also return null when akp is null.
     */
    public List<ResolveInfo> queryServices(Intent intent, String resolvedType, int flags) {
        ComponentName comp = intent.getComponent();
        if (comp == null && AndroidPlatform.supportsIntentSelector() && intent.getSelector() != null) {
            intent = intent.getSelector();
            comp = intent.getComponent();
        }

        if (comp != null) {
            final List<ResolveInfo> list = new ArrayList<>(1);
            final ServiceInfo si = getServiceInfo(comp, flags);
            if (si != null) {
                final ResolveInfo ri = new ResolveInfo();
                ri.serviceInfo = si;
                list.add(ri);
            }
            return list;
        }

        synchronized (plugins) {
            // Check if Pkg exist
            String pkgName = intent.getPackage();
            if (!TextUtils.isEmpty(pkgName)) {
                PluginPackageParser.ad p = plugins.get(pkgName);
                if (p != null) {
                    return serviceResolver.queryIntentInList(intent, resolvedType, p.akp, flags);
                }
            }

            return serviceResolver.queryIntentDefault(intent, resolvedType, flags);
        }
    }

    /**
     * The same three-way resolution as queryActivities, over receiverResolver and the package's
     * receivers list.
     */
    public List<ResolveInfo> queryReceivers(Intent intent, String resolvedType, int flags) {
        ComponentName comp = intent.getComponent();
        if (comp == null && AndroidPlatform.supportsIntentSelector() && intent.getSelector() != null) {
            intent = intent.getSelector();
            comp = intent.getComponent();
        }

        if (comp != null) {
            final List<ResolveInfo> list = new ArrayList<>(1);
            final ActivityInfo ai = getReceiverInfo(comp, flags);
            if (ai != null) {
                final ResolveInfo ri = new ResolveInfo();
                ri.activityInfo = ai;
                list.add(ri);
            }
            return list;
        }

        synchronized (plugins) {
            // Check if Pkg exist
            String pkgName = intent.getPackage();
            if (!TextUtils.isEmpty(pkgName)) {
                PluginPackageParser.ad p = plugins.get(pkgName);
                if (p != null) {
                    return receiverResolver.queryIntentInList(intent, resolvedType, p.receivers, flags);
                }
            }

            return receiverResolver.queryIntentDefault(intent, resolvedType, flags);
        }
    }

    /**
     * ResolveInfo.providerInfo exists from API 19, hence the KITKAT target. This method does not
     * consult the selector: an intent without a component goes straight to the package-scoped or
     * default filter search.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public List<ResolveInfo> queryProviders(Intent intent, String resolvedType, int flags) {
        ComponentName comp = intent.getComponent();

        if (comp != null) {
            final List<ResolveInfo> list = new ArrayList<>(1);
            final ProviderInfo pi = getProviderInfo(comp, flags);
            if (pi != null) {
                final ResolveInfo ri = new ResolveInfo();
                ri.providerInfo = pi;
                list.add(ri);
            }
            return list;
        }


        synchronized (plugins) {
            // Check if Pkg exist
            String pkgName = intent.getPackage();
            if (!TextUtils.isEmpty(pkgName)) {
                PluginPackageParser.ad p = plugins.get(pkgName);
                if (p != null) {
                    return providerResolver.queryIntentInList(intent, resolvedType, p.ako, flags);
                }
            }

            return providerResolver.queryIntentDefault(intent, resolvedType, flags);
        }
    }

    /**
     * Builds one ReceiverInfo per receiver from its class name and copies of its filters. The
     * copies come from the IntentFilter copy constructor, so callers that register them get
     * objects separate from the indexed filters. Returns the immutable empty list when the package
     * is unknown or has no receivers.
     */
    public List<ReceiverInfo> getReceiverInfos(String pkgName, int flags) {
        synchronized (plugins) {
            PluginPackageParser.ad p = plugins.get(pkgName);
            if (p != null) {
                List<PluginPackageParser.ab> receivers = p.receivers;
                if (receivers != null && receivers.size() > 0) {
                    final List<ReceiverInfo> infos = new ArrayList<>();
                    for (PluginPackageParser.ab a : receivers) {
                        final List<IntentFilter> filters = new ArrayList<>();
                        final List<PluginPackageParser.ActivityIntentInfo> intents = a.akk;
                        for (PluginPackageParser.ActivityIntentInfo ai : intents) {
                            filters.add(new IntentFilter(ai));
                        }
                        // Only the class name and the filters are carried, so the caller keeps
                        // track of the package it asked for.
                        infos.add(new ReceiverInfo(a.className, filters));
                    }
                    return infos;
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Filters the package's providers by process. A null or empty processName keeps them all,
     * otherwise only exact matches remain. Example: with providers in processes "a" and "b",
     * asking for "a" returns one entry. A package with providers but no match returns a new empty
     * list rather than the immutable one.
     */
    public List<ProviderInfo> getProviderInfos(String pkgName, String processName, int flags) {
        synchronized (plugins) {
            PluginPackageParser.ad p = plugins.get(pkgName);
            if (p != null) {
                List<PluginPackageParser.ah> providers = p.ako;
                if (providers != null && providers.size() > 0) {
                    final List<ProviderInfo> infos = new ArrayList<>();
                    for (PluginPackageParser.ah pr : providers) {
                        ProviderInfo p1 = PluginPackageParser.a(pr, flags);
                        if (p1 != null && (TextUtils.isEmpty(processName) || TextUtils.equals(processName, p1.processName))) {
                            infos.add(p1);
                        }
                    }
                    return infos;
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * Parsing happens before the lock is taken, so lookups are not blocked while the file is read.
     * Registration then adds every component and publishes the package in plugins last, all in one
     * hold of the lock. Returns silently on an empty path, a missing file or a null parse result,
     * and exceptions thrown by the parser propagate to resolvePlugin.
     */
    private void registerPackage(String path, int flags) throws Exception {
        if (TextUtils.isEmpty(path)) return;

        final File file = new File(path);
        if (!file.exists()) return;
        final PluginPackageParser.ad pkg = PluginPackageParser.qv().b(file, flags);
        if (pkg == null) return;
        synchronized (plugins) {
            // size is reassigned inside each condition, and a null or empty list skips its loop.
            int size = 0;

            // Entries of akn go to activityResolver with type "activity", and receivers go to
            // receiverResolver with type "receiver". Entries of akp go to serviceResolver and
            // entries of ako to providerResolver. Null elements are skipped.
            if (pkg.akn != null && (size = pkg.akn.size()) > 0) {
                for (int i = 0; i < size; i++) {
                    PluginPackageParser.ab a = pkg.akn.get(i);
                    if (a != null) {
                        activityResolver.registerActivity(a, "activity");
                    }
                }
            }

            if (pkg.receivers != null && (size = pkg.receivers.size()) > 0) {
                for (int i = 0; i < size; i++) {
                    PluginPackageParser.ab a = pkg.receivers.get(i);
                    if (a != null) {
                        receiverResolver.registerActivity(a, "receiver");
                    }
                }
            }

            if (pkg.akp != null && (size = pkg.akp.size()) > 0) {
                for (int i = 0; i < size; i++) {
                    PluginPackageParser.ai s = pkg.akp.get(i);
                    if (s != null) {
                        serviceResolver.registerService(s);
                    }
                }
            }

            if (pkg.ako != null && (size = pkg.ako.size()) > 0) {
                for (int i = 0; i < size; i++) {
                    PluginPackageParser.ah p = pkg.ako.get(i);
                    if (p != null) {
                        providerResolver.registerProvider(p);
                    }
                }
            }

            // The key is the parser's packageName, which unregisterPackage later looks up. If it
            // differed from plugin.mPackageName, resolvePlugin's unregister call would not find
            // this entry.
            plugins.put(pkg.packageName, pkg);
        }
    }

    /**
     * Reverses registerPackage for one package using the stored parsed entry, so each component
     * leaves the same resolver it joined. Does nothing for an empty name or a package not in
     * plugins.
     */
    private void unregisterPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) return;

        synchronized (plugins) {
            int size = 0;
            PluginPackageParser.ad pkg = plugins.get(packageName);
            if (pkg != null) {

                if (pkg.akn != null && (size = pkg.akn.size()) > 0) {
                    for (int i = 0; i < size; i++) {
                        PluginPackageParser.ab a = pkg.akn.get(i);
                        if (a != null) {
                            activityResolver.unregisterActivity(a, "activity");
                        }
                    }
                }

                if (pkg.receivers != null && (size = pkg.receivers.size()) > 0) {
                    for (int i = 0; i < size; i++) {
                        PluginPackageParser.ab a = pkg.receivers.get(i);
                        if (a != null) {
                            receiverResolver.unregisterActivity(a, "receiver");
                        }
                    }
                }

                if (pkg.akp != null && (size = pkg.akp.size()) > 0) {
                    for (int i = 0; i < size; i++) {
                        PluginPackageParser.ai s = pkg.akp.get(i);
                        if (s != null) {
                            serviceResolver.unregisterService(s);
                        }
                    }
                }

                if (pkg.ako != null && (size = pkg.ako.size()) > 0) {
                    for (int i = 0; i < size; i++) {
                        PluginPackageParser.ah p = pkg.ako.get(i);
                        if (p != null) {
                            providerResolver.unregisterProvider(p);
                        }
                    }
                }

                plugins.remove(packageName);
            }
        }
    }

    /**
     * Orders results best first: higher priority, then higher preferredOrder, then isDefault true
     * before false, then higher match. Example: priorities 10 and 0 give -1, so the entry with
     * priority 10 comes first, and equal priorities fall through to the next key. Every builder
     * here sets preferredOrder to 0, so that key never separates results from these resolvers.
     */
    private static final Comparator<ResolveInfo> resolvePriorityComparator = new Comparator<ResolveInfo>() {
        @Override
        public int compare(ResolveInfo r1, ResolveInfo r2) {
            int v1 = r1.priority;
            int v2 = r2.priority;
            if (v1 != v2) {
                return (v1 > v2) ? -1 : 1;
            }

            v1 = r1.preferredOrder;
            v2 = r2.preferredOrder;
            if (v1 != v2) {
                return (v1 > v2) ? -1 : 1;
            }

            // isDefault
            if (r1.isDefault != r2.isDefault) {
                return r1.isDefault ? -1 : 1;
            }

            v1 = r1.match;
            v2 = r2.match;
            if (v1 != v2) {
                return (v1 > v2) ? -1 : 1;
            }

            // When all keys are equal the result is 0. Collections.sort is stable, so such entries
            // keep their input order.
            return 0;
        }
    };

    /**
     * Indexes activity-like components in two ComponentName maps for direct lookup and adds their
     * filters for intent matching.
     */
    public static final class ActivityResolver extends IntentResolver {

        private final HashMap<ComponentName, PluginPackageParser.ab> activitiesByComponent = new HashMap<>();
        private final HashMap<ComponentName, PluginPackageParser.ab> activitiesByHostComponent = new HashMap<>();
        /**
         * Holds the flags of the query in progress. Each query method sets it before matching, and
         * buildActivityInfo reads it. PluginResolver runs these queries while holding its plugins
         * lock, which keeps one query's flags from overwriting another's.
         */
        private int mFlags;

        /**
         * On this entry point only MATCH_DEFAULT_ONLY can reach mFlags, so GET_RESOLVED_FILTER
         * never takes effect here.
         */
        public List<ResolveInfo> queryIntent(Intent intent, String resolvedType, boolean defaultOnly) {
            mFlags = defaultOnly ? PackageManager.MATCH_DEFAULT_ONLY : 0;
            return super.queryIntent(intent, resolvedType, defaultOnly, 0);
        }

        public List<ResolveInfo> queryIntentDefault(Intent intent, String resolvedType, int flags) {
            mFlags = flags;
            return super.queryIntent(intent, resolvedType, (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0, 0);
        }

        /**
         * Restricts matching to the given components' filters. Each component's akk list becomes
         * one array in listCut, and components with no filters are left out. Example: three
         * components with 2, 0 and 1 filters give two arrays, of sizes 2 and 1. A null list
         * returns null rather than an empty list.
         */
        public List<ResolveInfo> queryIntentInList(Intent intent, String resolvedType, List<PluginPackageParser.ab> list, int flags) {
            if (list == null) {
                return null;
            }
            mFlags = flags;
            final boolean defaultOnly = (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0;

            final int N = list.size();
            ArrayList<PluginPackageParser.ActivityIntentInfo[]> listCut = new ArrayList<>(N);
            for (int i = 0; i < N; i++) {
                List<PluginPackageParser.ActivityIntentInfo> intentFilters = list.get(i).akk;
                if (intentFilters != null && intentFilters.size() > 0) {
                    PluginPackageParser.ActivityIntentInfo[] array = new PluginPackageParser.ActivityIntentInfo[intentFilters.size()];
                    intentFilters.toArray(array);
                    listCut.add(array);
                }
            }

            return super.queryIntent(intent, resolvedType, defaultOnly, listCut, 0);
        }

        /**
         * Indexes the component under its own package and class. If PluginManager declares the
         * plugin named by akj.packageName, it is also indexed under the host package with the same
         * class name. Two plugins with the same class name share one host key, so the later
         * registration replaces the earlier one in that map.
         */
        public final void registerActivity(PluginPackageParser.ab a, String type) {
            ComponentName cn = new ComponentName(a.aki.packageName, a.aki.name);
            activitiesByComponent.put(cn, a);

            Plugin plugin = PluginManager.getInstance().getPlugin(a.akj.packageName);
            if (plugin != null) {
                final Context hostContext = HostContext.getAppContext();
                ComponentName hostComponent = new ComponentName(hostContext.getPackageName(), a.aki.name);
                activitiesByHostComponent.put(hostComponent, a);
            }

            final List<PluginPackageParser.ActivityIntentInfo> intents = a.akk;
            if (intents == null) {
                return;
            }

            final int N = intents.size();

            for (int i = 0; i < N; i++) {
                PluginPackageParser.ActivityIntentInfo intent = intents.get(i);
                // Only activities are clamped: a positive priority becomes 0, while zero, negative
                // and all receiver priorities stay as declared. Example: an activity filter at 100
                // is stored as 0, and a receiver filter at 100 stays 100. setPriority changes the
                // parsed filter object itself.
                if (intent.getPriority() > 0 && "activity".equals(type)) {
                    intent.setPriority(0);
                }
                addFilter(intent);
            }
        }

        /**
         * Mirrors registerActivity. The host-keyed entry is removed only if PluginManager still
         * returns the plugin at this moment.
         */
        public final void unregisterActivity(PluginPackageParser.ab a, String type) {
            ComponentName cn = new ComponentName(a.aki.packageName, a.aki.name);
            activitiesByComponent.remove(cn);

            Plugin plugin = PluginManager.getInstance().getPlugin(a.akj.packageName);
            if (plugin != null) {
                final Context hostContext = HostContext.getAppContext();
                ComponentName hostComponent = new ComponentName(hostContext.getPackageName(), a.aki.name);
                activitiesByHostComponent.remove(hostComponent);
            }

            final List<PluginPackageParser.ActivityIntentInfo> intents = a.akk;
            if (intents == null) {
                return;
            }

            final int N = intents.size();

            for (int i = 0; i < N; i++) {
                PluginPackageParser.ActivityIntentInfo intent = intents.get(i);
                removeFilter(intent);
            }
        }

        /**
         * Compares against the package the component was parsed under, not the host package.
         */
        protected boolean isPackageMatch(String pkgName, PluginPackageParser.ActivityIntentInfo info) {
            return TextUtils.equals(pkgName, info.activity.aki.packageName);
        }

        protected boolean isDuplicate(PluginPackageParser.ActivityIntentInfo filter, List<ResolveInfo> dest) {
            final int N = dest.size();
            for (int i = N - 1; i >= 0; i--) {
                ActivityInfo destAi = dest.get(i).activityInfo;
                if (destAi.name == filter.activity.aki.name
                        && destAi.packageName == filter.activity.aki.packageName) {
                    return false;
                }
            }
            return true;
        }

        protected PluginPackageParser.ActivityIntentInfo[] newActivityArray(int count) {
            return new PluginPackageParser.ActivityIntentInfo[count];
        }

        /**
         * PluginPackageParser.a is given flags 0, so the query's flags only decide whether filter
         * and isDefault are set. isDefault is computed only for MATCH_DEFAULT_ONLY queries and is
         * false otherwise. Every entry gets specificIndex 1 and preferredOrder 0, and a null
         * conversion yields null.
         */
        protected ResolveInfo buildActivityInfo(PluginPackageParser.ActivityIntentInfo info, int match, int userId) {
            final ActivityInfo activity = PluginPackageParser.a(info.activity, 0);
            if (activity == null) {
                return null;
            }

            final ResolveInfo res = new ResolveInfo();

            res.activityInfo = activity;
            if ((mFlags & PackageManager.GET_RESOLVED_FILTER) != 0) {
                res.filter = info;
            }
            res.isDefault = (mFlags & PackageManager.MATCH_DEFAULT_ONLY) != 0 ? info.hasCategory(Intent.CATEGORY_DEFAULT) : false;
            res.resolvePackageName = activity.packageName;
            res.labelRes = activity.labelRes;
            res.icon = activity.icon;
            res.specificIndex = 1;
            res.preferredOrder = 0;
            res.priority = info.getPriority();
            res.match = match;
            return res;
        }

        @Override
        protected void sortResults(List resolves) {
            // Sorts in place, best entry first, using the shared comparator.
            Collections.sort(resolves, resolvePriorityComparator);
        }

        /**
         * Turns a matched filter into a ResolveInfo through buildActivityInfo. The cast holds
         * because registerActivity adds only ActivityIntentInfo filters to this resolver.
         */
        @Override
        protected Object newResult(IntentFilter filter, int match, int userId) {
            return buildActivityInfo((PluginPackageParser.ActivityIntentInfo) filter, match, userId);
        }

        @Override
        protected IntentFilter[] newFilterArray(int count) {
            return newActivityArray(count);
        }

        @Override
        protected boolean isPackageMatch(String pkgName, IntentFilter filter) {
            return isPackageMatch(pkgName, (PluginPackageParser.ActivityIntentInfo) filter);
        }

        @Override
        protected boolean isDuplicate(IntentFilter filter, List cur) {
            return isDuplicate((PluginPackageParser.ActivityIntentInfo) filter, cur);
        }
    }

    /**
     * Service counterpart of ActivityResolver with the same two maps and per-query flags. Service
     * filter priorities are added as declared, with no clamping.
     */
    public static final class ServiceResolver extends IntentResolver {


        private final HashMap<ComponentName, PluginPackageParser.ai> servicesByComponent = new HashMap<>();
        private final HashMap<ComponentName, PluginPackageParser.ai> servicesByHostComponent = new HashMap<>();

        private int mFlags;

        public List<ResolveInfo> queryIntent(Intent intent, String resolvedType, boolean defaultOnly) {
            mFlags = defaultOnly ? PackageManager.MATCH_DEFAULT_ONLY : 0;
            return super.queryIntent(intent, resolvedType, defaultOnly, 0);
        }

        public List<ResolveInfo> queryIntentDefault(Intent intent, String resolvedType, int flags) {
            mFlags = flags;
            return super.queryIntent(intent, resolvedType, (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0, 0);
        }

        /**
         * Builds listCut from each service's akk filters just as
         * ActivityResolver.queryIntentInList does. A null list gives null.
         */
        public List<ResolveInfo> queryIntentInList(Intent intent, String resolvedType, List<PluginPackageParser.ai> list, int flags) {
            if (list == null) {
                return null;
            }
            mFlags = flags;
            final boolean defaultOnly = (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0;

            final int N = list.size();
            ArrayList<PluginPackageParser.ServiceIntentInfo[]> listCut =
                    new ArrayList<>(N);
            for (int i = 0; i < N; i++) {
                List<PluginPackageParser.ServiceIntentInfo> intentFilters = list.get(i).akk;
                if (intentFilters != null && intentFilters.size() > 0) {
                    PluginPackageParser.ServiceIntentInfo[] array = new PluginPackageParser.ServiceIntentInfo[intentFilters.size()];
                    intentFilters.toArray(array);
                    listCut.add(array);
                }
            }

            return super.queryIntent(intent, resolvedType, defaultOnly, listCut, 0);
        }


        /**
         * Indexes the service under its own package and, when PluginManager declares its plugin,
         * under the host package with the same class name. Then each filter is added unchanged.
         */
        public final void registerService(PluginPackageParser.ai s) {
            ComponentName cn = new ComponentName(s.akE.packageName, s.akE.name);
            servicesByComponent.put(cn, s);
            Plugin plugin = PluginManager.getInstance().getPlugin(s.akj.packageName);
            if (plugin != null){
                final Context hostContext = HostContext.getAppContext();
                ComponentName hostComponent = new ComponentName(hostContext.getPackageName(), s.akE.name);
                servicesByHostComponent.put(hostComponent, s);
            }
            final List<PluginPackageParser.ServiceIntentInfo> intents = s.akk;
            if (intents == null) {
                return;
            }

            final int N = intents.size();

            for (int i = 0; i < N; i++) {
                PluginPackageParser.ServiceIntentInfo intent = intents.get(i);
                addFilter(intent);
            }
        }

        /**
         * Reverses registerService. The host key is removed only when PluginManager still returns
         * the plugin.
         */
        public final void unregisterService(PluginPackageParser.ai s) {
            ComponentName cn = new ComponentName(s.akE.packageName, s.akE.name);
            servicesByComponent.remove(cn);

            Plugin plugin = PluginManager.getInstance().getPlugin(s.akj.packageName);
            if (plugin != null){
                final Context hostContext = HostContext.getAppContext();
                ComponentName hostComponent = new ComponentName(hostContext.getPackageName(), s.akE.name);
                servicesByHostComponent.remove(hostComponent);
            }

            final List<PluginPackageParser.ServiceIntentInfo> intents = s.akk;
            if (intents == null) {
                return;
            }

            final int N = intents.size();

            for (int i = 0; i < N; i++) {
                PluginPackageParser.ServiceIntentInfo intent = intents.get(i);
                removeFilter(intent);
            }
        }

        protected boolean isDuplicate(PluginPackageParser.ServiceIntentInfo filter, List<ResolveInfo> dest) {
            final int N = dest.size();
            for (int i = N - 1; i >= 0; i--) {
                ServiceInfo destAi = dest.get(i).serviceInfo;
                if (destAi.name == filter.service.akE.name
                        && destAi.packageName == filter.service.akE.packageName) {
                    return false;
                }
            }
            return true;
        }

        protected PluginPackageParser.ServiceIntentInfo[] newServiceArray(int count) {
            return new PluginPackageParser.ServiceIntentInfo[count];
        }

        /**
         * Matches on the package the service was parsed under.
         */
        protected boolean isPackageMatch(String pkgName, PluginPackageParser.ServiceIntentInfo info) {
            return TextUtils.equals(pkgName, info.service.akE.packageName);
        }

        /**
         * The same ResolveInfo layout as buildActivityInfo, filling serviceInfo. The conversion
         * uses flags 0, and a null conversion yields null.
         */
        protected ResolveInfo buildServiceInfo(PluginPackageParser.ServiceIntentInfo info, int match, int userId) {
            final ServiceInfo service = PluginPackageParser.a(info.service, 0);
            if (service == null) {
                return null;
            }

            final ResolveInfo res = new ResolveInfo();

            res.serviceInfo = service;
            if ((mFlags & PackageManager.GET_RESOLVED_FILTER) != 0) {
                res.filter = info;
            }
            res.isDefault = (mFlags & PackageManager.MATCH_DEFAULT_ONLY) != 0 ? info.hasCategory(Intent.CATEGORY_DEFAULT) : false;
            res.preferredOrder = 0;
            res.resolvePackageName = service.packageName;
            res.icon = service.icon;
            res.specificIndex = 1;
            res.labelRes = service.labelRes;
            res.priority = info.getPriority();
            res.match = match;
            return res;
        }

        @Override
        protected void sortResults(List resolves) {
            Collections.sort(resolves, resolvePriorityComparator);
        }

        @Override
        protected Object newResult(IntentFilter filter, int match, int userId) {
            // The cast holds because registerService adds only ServiceIntentInfo filters.
            return buildServiceInfo((PluginPackageParser.ServiceIntentInfo) filter, match, userId);
        }

        @Override
        protected IntentFilter[] newFilterArray(int count) {
            return newServiceArray(count);
        }

        @Override
        protected boolean isPackageMatch(String pkgName, IntentFilter filter) {
            return isPackageMatch(pkgName, (PluginPackageParser.ServiceIntentInfo) filter);
        }

        @Override
        protected boolean isDuplicate(IntentFilter filter, List cur) {
            return isDuplicate((PluginPackageParser.ServiceIntentInfo) filter, cur);
        }
    }

    /**
     * Provider counterpart of ServiceResolver that indexes providers by name and by intent filter.
     * resolveContentProvider handles authority lookups instead of this resolver.
     */
    public static final class ProviderResolver extends IntentResolver {


        private final HashMap<ComponentName, PluginPackageParser.ah> providersByComponent = new HashMap<>();
        private final HashMap<ComponentName, PluginPackageParser.ah> providersByHostComponent = new HashMap<>();

        private int mFlags;

        public List<ResolveInfo> queryIntent(Intent intent, String resolvedType, boolean defaultOnly) {
            mFlags = defaultOnly ? PackageManager.MATCH_DEFAULT_ONLY : 0;
            return super.queryIntent(intent, resolvedType, defaultOnly, 0);
        }

        public List<ResolveInfo> queryIntentDefault(Intent intent, String resolvedType, int flags) {
            mFlags = flags;
            return super.queryIntent(intent, resolvedType, (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0, 0);
        }

        /**
         * Builds listCut from each provider's akk filters in the same way. A null list gives null.
         */
        public List<ResolveInfo> queryIntentInList(Intent intent, String resolvedType, List<PluginPackageParser.ah> list, int flags) {
            if (list == null) {
                return null;
            }
            mFlags = flags;
            final boolean defaultOnly = (flags & PackageManager.MATCH_DEFAULT_ONLY) != 0;

            final int N = list.size();
            ArrayList<PluginPackageParser.ProviderIntentInfo[]> listCut = new ArrayList<>(N);
            for (int i = 0; i < N; i++) {
                List<PluginPackageParser.ProviderIntentInfo> intentFilters = list.get(i).akk;
                if (intentFilters != null && intentFilters.size() > 0) {
                    PluginPackageParser.ProviderIntentInfo[] array = new PluginPackageParser.ProviderIntentInfo[intentFilters.size()];
                    intentFilters.toArray(array);
                    listCut.add(array);
                }
            }

            return super.queryIntent(intent, resolvedType, defaultOnly, listCut, 0);
        }

        /**
         * Indexes the provider under its own package and, when its plugin is declared, under the
         * host package. Its filters are added unchanged.
         */
        public final void registerProvider(PluginPackageParser.ah p) {
            ComponentName cn = new ComponentName(p.akC.packageName, p.akC.name);
            providersByComponent.put(cn, p);

            Plugin plugin = PluginManager.getInstance().getPlugin(p.akj.packageName);
            if (plugin != null){
                final Context hostContext = HostContext.getAppContext();
                ComponentName hostComponent = new ComponentName(hostContext.getPackageName(), p.akC.name);
                providersByHostComponent.put(hostComponent, p);
            }

            final List<PluginPackageParser.ProviderIntentInfo> intents = p.akk;
            if (intents == null) {
                return;
            }

            final int N = intents.size();

            for (int i = 0; i < N; i++) {
                PluginPackageParser.ProviderIntentInfo intent = intents.get(i);
                addFilter(intent);
            }
        }

        /**
         * Reverses registerProvider, with the same PluginManager condition on the host key.
         */
        public final void unregisterProvider(PluginPackageParser.ah p) {
            ComponentName cn = new ComponentName(p.akC.packageName, p.akC.name);
            providersByComponent.remove(cn);

            Plugin plugin = PluginManager.getInstance().getPlugin(p.akj.packageName);
            if (plugin != null){
                final Context hostContext = HostContext.getAppContext();
                ComponentName hostComponent = new ComponentName(hostContext.getPackageName(), p.akC.name);
                providersByHostComponent.remove(hostComponent);
            }

            final List<PluginPackageParser.ProviderIntentInfo> intents = p.akk;
            if (intents == null) {
                return;
            }

            final int N = intents.size();

            for (int i = 0; i < N; i++) {
                PluginPackageParser.ProviderIntentInfo intent = intents.get(i);
                removeFilter(intent);
            }
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected boolean isDuplicate(PluginPackageParser.ProviderIntentInfo filter, List<ResolveInfo> dest) {
            final int N = dest.size();
            for (int i = N - 1; i >= 0; i--) {
                final ProviderInfo destAi = dest.get(i).providerInfo;
                if (destAi.name == filter.provider.akC.name
                        && destAi.packageName == filter.provider.akC.packageName) {
                    return false;
                }
            }
            return true;
        }

        protected PluginPackageParser.ProviderIntentInfo[] newProviderArray(int count) {
            return new PluginPackageParser.ProviderIntentInfo[count];
        }

        protected boolean isPackageMatch(String pkgName, PluginPackageParser.ProviderIntentInfo info) {
            return TextUtils.equals(pkgName, info.provider.akC.packageName);
        }

        /**
         * Fills providerInfo, a ResolveInfo field available from API 19. Otherwise it uses the
         * same layout and flags-0 conversion as buildActivityInfo.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected ResolveInfo buildProviderInfo(PluginPackageParser.ProviderIntentInfo info, int match, int userId) {
            final ProviderInfo provider = PluginPackageParser.a(info.provider, 0);
            if (provider == null) {
                return null;
            }

            final ResolveInfo res = new ResolveInfo();

            res.providerInfo = provider;
            if ((mFlags & PackageManager.GET_RESOLVED_FILTER) != 0) {
                res.filter = info;
            }
            res.isDefault = (mFlags & PackageManager.MATCH_DEFAULT_ONLY) != 0 ? info.hasCategory(Intent.CATEGORY_DEFAULT) : false;
            res.preferredOrder = 0;
            res.resolvePackageName = provider.packageName;
            res.icon = provider.icon;
            res.specificIndex = 1;
            res.labelRes = provider.labelRes;
            res.priority = info.getPriority();
            res.match = match;
            return res;
        }

        @Override
        protected void sortResults(List resolves) {
            Collections.sort(resolves, resolvePriorityComparator);
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        protected Object newResult(IntentFilter filter, int match, int userId) {
            // The cast holds because registerProvider adds only ProviderIntentInfo filters.
            return buildProviderInfo((PluginPackageParser.ProviderIntentInfo) filter, match, userId);
        }

        @Override
        protected IntentFilter[] newFilterArray(int count) {
            return newProviderArray(count);
        }

        @Override
        protected boolean isPackageMatch(String pkgName, IntentFilter filter) {
            return isPackageMatch(pkgName, (PluginPackageParser.ProviderIntentInfo) filter);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        protected boolean isDuplicate(IntentFilter filter, List cur) {
            return isDuplicate((PluginPackageParser.ProviderIntentInfo) filter, cur);
        }
    }
}
