package com.ralrino;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the host registered with the crash core: the filter, tags, data providers (for one type or
 * for ALL) and the callbacks told of each crash.
 */
public class CrashStore {
    private volatile CrashFilter crashFilter;
    private final Map<String, String> tags = new ConcurrentHashMap<>();
    private final Map<CrashType, List<CrashDataProvider>> dataProviders = new EnumMap<>(CrashType.class);
    private final Map<CrashType, List<CrashDataProvider>> typedDataProviders = new EnumMap<>(CrashType.class);
    private final Map<CrashType, List<ThrowableCallback>> crashCallbacks = new EnumMap<>(CrashType.class);
    private final List<ExceptionCallback> infoCallbacks = new CopyOnWriteArrayList<>();

    public void setCrashFilter(CrashFilter filter) {
        crashFilter = filter;
    }

    public CrashFilter getCrashFilter() {
        return crashFilter;
    }

    public void addTags(Map<? extends String, ? extends String> map) {
        for (Map.Entry<? extends String, ? extends String> e : map.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                tags.put(e.getKey(), e.getValue());
            }
        }
    }

    public Map<String, String> getTags() {
        return new HashMap<>(tags);
    }

    public void addDataProvider(CrashDataProvider provider, CrashType type) {
        add(dataProviders, type, provider);
    }

    public void removeDataProvider(CrashDataProvider provider, CrashType type) {
        remove(dataProviders, type, provider);
    }

    public void addTypedDataProvider(CrashType type, CrashDataProvider provider) {
        add(typedDataProviders, type, provider);
    }

    public void removeTypedDataProvider(CrashType type, CrashDataProvider provider) {
        remove(typedDataProviders, type, provider);
    }

    public void registerCrashCallback(ThrowableCallback callback, CrashType type) {
        add(crashCallbacks, type, callback);
    }

    public void unregisterCrashCallback(ThrowableCallback callback, CrashType type) {
        remove(crashCallbacks, type, callback);
    }

    public void registerInfoCallback(ExceptionCallback callback) {
        if (callback != null) {
            infoCallbacks.add(callback);
        }
    }

    public void unregisterInfoCallback(ExceptionCallback callback) {
        infoCallbacks.remove(callback);
    }

    /**
     * Data of the providers registered for ALL and for this type; a provider that throws is
     * skipped.
     */
    public Map<String, String> collectData(CrashType type) {
        Map<String, String> out = new HashMap<>();
        List<CrashDataProvider> providers = new ArrayList<>();
        synchronized (this) {
            providers.addAll(list(dataProviders, CrashType.ALL));
            providers.addAll(list(typedDataProviders, CrashType.ALL));
            if (type != CrashType.ALL) {
                providers.addAll(list(dataProviders, type));
                providers.addAll(list(typedDataProviders, type));
            }
        }
        for (CrashDataProvider provider : providers) {
            try {
                Map<String, String> data = provider.collectInfo(type);
                if (data != null) {
                    out.putAll(data);
                }
            } catch (Throwable t) {
                ErrorLogger.warn(t);
            }
        }
        return out;
    }

    /**
     * Tells the callbacks for ALL and for this type, then the info callbacks; a callback that throws
     * does not stop the others.
     */
    public void notifyCrash(CrashType type, Throwable throwable, Thread thread) {
        List<ThrowableCallback> callbacks = new ArrayList<>();
        synchronized (this) {
            callbacks.addAll(list(crashCallbacks, CrashType.ALL));
            if (type != CrashType.ALL) {
                callbacks.addAll(list(crashCallbacks, type));
            }
        }
        for (ThrowableCallback callback : callbacks) {
            try {
                callback.onThrowable(type, throwable, thread);
            } catch (Throwable t) {
                ErrorLogger.warn(t);
            }
        }
        String name = throwable == null ? null : throwable.getClass().getName();
        for (ExceptionCallback callback : infoCallbacks) {
            try {
                callback.onException(type, name, thread);
            } catch (Throwable t) {
                ErrorLogger.warn(t);
            }
        }
    }

    private synchronized <T> void add(Map<CrashType, List<T>> map, CrashType type, T item) {
        if (item == null || type == null) {
            return;
        }
        List<T> items = map.get(type);
        if (items == null) {
            items = new ArrayList<>();
            map.put(type, items);
        }
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    private synchronized <T> void remove(Map<CrashType, List<T>> map, CrashType type, T item) {
        List<T> items = map.get(type);
        if (items != null) {
            items.remove(item);
        }
    }

    private <T> List<T> list(Map<CrashType, List<T>> map, CrashType type) {
        List<T> items = map.get(type);
        return items == null ? new ArrayList<T>() : items;
    }
}
