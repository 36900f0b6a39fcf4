package com.bytedance.mira.pm;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a plugin APK's manifest into the component model PluginResolver indexes: the package (ad) with its
 * activities, receivers (ab), services (ai) and providers (ah), each with its intent filters as
 * ActivityIntentInfo / ServiceIntentInfo / ProviderIntentInfo. The manifest is parsed by the platform's package
 * parser (android.content.pm.PackageParser, reached by reflection); the a/b(..., flags) methods hand out copies
 * of the infos in the shape PackageManager would, meta-data only with GET_META_DATA.
 */
public class PluginPackageParser {

    private static final PluginPackageParser INSTANCE = new PluginPackageParser();

    public static PluginPackageParser qv() {
        return INSTANCE;
    }

    /** A parsed plugin package. */
    public static final class ad {
        public String packageName;
        public ApplicationInfo applicationInfo;
        public int versionCode;
        public String versionName;
        public String[] requestedPermissions;
        /** activities */
        public final ArrayList<ab> akn = new ArrayList<>();
        public final ArrayList<ab> receivers = new ArrayList<>();
        /** services */
        public final ArrayList<ai> akp = new ArrayList<>();
        /** providers */
        public final ArrayList<ah> ako = new ArrayList<>();
        /** application meta-data */
        public Bundle akr;
    }

    /** An activity or receiver. */
    public static final class ab {
        public ActivityInfo aki;
        /** owner package */
        public ad akj;
        /** intent filters */
        public final ArrayList<ActivityIntentInfo> akk = new ArrayList<>();
        public String className;
    }

    /** A service. */
    public static final class ai {
        public ServiceInfo akE;
        public ad akj;
        public final ArrayList<ServiceIntentInfo> akk = new ArrayList<>();
        public String className;
    }

    /** A content provider. */
    public static final class ah {
        public ProviderInfo akC;
        public ad akj;
        public final ArrayList<ProviderIntentInfo> akk = new ArrayList<>();
        public String className;
    }

    public static final class ActivityIntentInfo extends IntentFilter {
        public final ab activity;

        public ActivityIntentInfo(ab activity, IntentFilter filter) {
            super(filter);
            this.activity = activity;
        }
    }

    public static final class ServiceIntentInfo extends IntentFilter {
        public final ai service;

        public ServiceIntentInfo(ai service, IntentFilter filter) {
            super(filter);
            this.service = service;
        }
    }

    public static final class ProviderIntentInfo extends IntentFilter {
        public final ah provider;

        public ProviderIntentInfo(ah provider, IntentFilter filter) {
            super(filter);
            this.provider = provider;
        }
    }

    /**
     * Parses the APK at file. Throws if the platform parser is missing or the manifest cannot be read.
     */
    public ad b(File file, int flags) throws Exception {
        Class<?> parserClass = Class.forName("android.content.pm.PackageParser");
        Object parser = parserClass.getConstructor().newInstance();
        Object pkg = parserClass.getMethod("parsePackage", File.class, int.class).invoke(parser, file, flags);
        if (pkg == null) {
            return null;
        }
        ad p = new ad();
        p.packageName = (String) read(pkg, "packageName");
        p.applicationInfo = (ApplicationInfo) read(pkg, "applicationInfo");
        Object versionCode = read(pkg, "mVersionCode");
        p.versionCode = versionCode instanceof Integer ? (Integer) versionCode : 0;
        p.versionName = (String) read(pkg, "mVersionName");
        p.akr = (Bundle) read(pkg, "mAppMetaData");
        List<?> permissions = (List<?>) read(pkg, "requestedPermissions");
        if (permissions != null) {
            p.requestedPermissions = permissions.toArray(new String[0]);
        }
        for (Object c : list(pkg, "activities")) {
            p.akn.add(activity(p, c));
        }
        for (Object c : list(pkg, "receivers")) {
            p.receivers.add(activity(p, c));
        }
        for (Object c : list(pkg, "services")) {
            ai s = new ai();
            s.akj = p;
            s.akE = (ServiceInfo) read(c, "info");
            s.className = (String) read(c, "className");
            for (Object f : list(c, "intents")) {
                s.akk.add(new ServiceIntentInfo(s, (IntentFilter) f));
            }
            p.akp.add(s);
        }
        for (Object c : list(pkg, "providers")) {
            ah pr = new ah();
            pr.akj = p;
            pr.akC = (ProviderInfo) read(c, "info");
            pr.className = (String) read(c, "className");
            for (Object f : list(c, "intents")) {
                pr.akk.add(new ProviderIntentInfo(pr, (IntentFilter) f));
            }
            p.ako.add(pr);
        }
        return p;
    }

    private static ab activity(ad owner, Object c) throws Exception {
        ab a = new ab();
        a.akj = owner;
        a.aki = (ActivityInfo) read(c, "info");
        a.className = (String) read(c, "className");
        for (Object f : list(c, "intents")) {
            a.akk.add(new ActivityIntentInfo(a, (IntentFilter) f));
        }
        return a;
    }

    private static Object read(Object target, String name) throws IllegalAccessException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static List<?> list(Object target, String name) throws IllegalAccessException {
        Object value = read(target, name);
        return value instanceof List ? (List<?>) value : new ArrayList<Object>();
    }

    private static boolean withMetaData(int flags) {
        return (flags & PackageManager.GET_META_DATA) != 0;
    }

    public static ApplicationInfo b(ad p, int flags) {
        if (p.applicationInfo == null) {
            return null;
        }
        ApplicationInfo info = new ApplicationInfo(p.applicationInfo);
        info.metaData = withMetaData(flags) && p.akr != null ? new Bundle(p.akr) : null;
        return info;
    }

    public static PackageInfo a(ad p, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = p.packageName;
        info.versionCode = p.versionCode;
        info.versionName = p.versionName;
        info.applicationInfo = b(p, flags);
        if ((flags & PackageManager.GET_PERMISSIONS) != 0) {
            info.requestedPermissions = p.requestedPermissions;
        }
        if ((flags & PackageManager.GET_ACTIVITIES) != 0) {
            info.activities = activities(p.akn, flags);
        }
        if ((flags & PackageManager.GET_RECEIVERS) != 0) {
            info.receivers = activities(p.receivers, flags);
        }
        if ((flags & PackageManager.GET_SERVICES) != 0) {
            info.services = new ServiceInfo[p.akp.size()];
            for (int i = 0; i < p.akp.size(); i++) {
                info.services[i] = a(p.akp.get(i), flags);
            }
        }
        if ((flags & PackageManager.GET_PROVIDERS) != 0) {
            info.providers = new ProviderInfo[p.ako.size()];
            for (int i = 0; i < p.ako.size(); i++) {
                info.providers[i] = a(p.ako.get(i), flags);
            }
        }
        return info;
    }

    private static ActivityInfo[] activities(List<ab> list, int flags) {
        ActivityInfo[] infos = new ActivityInfo[list.size()];
        for (int i = 0; i < list.size(); i++) {
            infos[i] = a(list.get(i), flags);
        }
        return infos;
    }

    public static ActivityInfo a(ab a, int flags) {
        ActivityInfo info = new ActivityInfo(a.aki);
        if (!withMetaData(flags)) {
            info.metaData = null;
        }
        return info;
    }

    public static ServiceInfo a(ai s, int flags) {
        ServiceInfo info = new ServiceInfo(s.akE);
        if (!withMetaData(flags)) {
            info.metaData = null;
        }
        return info;
    }

    public static ProviderInfo a(ah p, int flags) {
        ProviderInfo info = new ProviderInfo(p.akC);
        if (!withMetaData(flags)) {
            info.metaData = null;
        }
        return info;
    }
}
