package com.ralrino;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.news.common.settings.SettingsConfig;
import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.news.common.settings.api.annotation.ISettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry of the settings framework. obtain gives the generated reader ("<interface>$$Impl") of a
 * settings interface, kept in the storage its annotation names; updateSettings fetches settings
 * through the request of the SettingsConfig that the registered SettingsConfigProvider gives,
 * caches them, hands them to every reader and tells the listeners when they changed.
 */
public final class SettingsManager {
    private static final String APP_USER = "";

    private static final Map<Class<?>, ISettings> sSettings = new ConcurrentHashMap<>();
    private static final CopyOnWriteArrayList<Entry> sListeners = new CopyOnWriteArrayList<>();
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "settings-update");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private SettingsManager() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ISettings> T obtain(Class<T> settingsClass) {
        ISettings settings = sSettings.get(settingsClass);
        if (settings == null) {
            synchronized (sSettings) {
                settings = sSettings.get(settingsClass);
                if (settings == null) {
                    settings = create(settingsClass);
                    sSettings.put(settingsClass, settings);
                }
            }
        }
        return (T) settings;
    }

    private static ISettings create(Class<?> settingsClass) {
        Context context = context();
        if (context == null) {
            throw new IllegalStateException("settings used before a context is known: " + settingsClass.getName());
        }
        try {
            Class<?> impl = Class.forName(settingsClass.getName() + "$$Impl", true, settingsClass.getClassLoader());
            ISettings settings = (ISettings) impl.getConstructor(SettingsStorage.class)
                    .newInstance(new SettingsStorage(context, storageName(settingsClass)));
            // A new reader first loads what is cached on disk.
            settings.updateSettings(null);
            return settings;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no generated reader for " + settingsClass.getName(), e);
        }
    }

    private static String storageName(Class<?> settingsClass) {
        SettingsNamespace namespace = settingsClass.getAnnotation(SettingsNamespace.class);
        if (namespace != null) {
            return namespace.name();
        }
        SettingsGroup group = settingsClass.getAnnotation(SettingsGroup.class);
        if (group != null) {
            return group.name();
        }
        return settingsClass.getName();
    }

    private static SettingsConfig config() {
        SettingsConfigProvider provider = ServiceLocator.getService(SettingsConfigProvider.class);
        SettingsConfig config = provider != null ? provider.getConfig() : null;
        if (config != null) {
            SettingsContextHolder.setContext(config.getContext());
        }
        return config;
    }

    private static Context context() {
        Context context = SettingsContextHolder.getContext();
        if (context == null) {
            config();
            context = SettingsContextHolder.getContext();
        }
        return context;
    }

    /**
     * Fetches the settings on the settings thread. A non-immediate update is skipped while the
     * last successful fetch is younger than the config's update interval.
     */
    public static void updateSettings(final boolean immediate) {
        sExecutor.execute(() -> fetch(immediate));
    }

    private static void fetch(boolean immediate) {
        SettingsConfig config = config();
        if (config == null || config.getRequestService() == null) {
            return;
        }
        Context context = context();
        SettingsMetaStore meta = SettingsMetaStore.getInstance(context);
        long now = System.currentTimeMillis();
        if (!immediate && now - meta.getLastUpdateTime() < config.getUpdateInterval()) {
            return;
        }
        RequestService request = config.getRequestService();
        Response response;
        try {
            response = request.request();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (response == null || !response.success || response.settingsData == null) {
            return;
        }
        meta.setLastUpdateTime(now);
        SettingsData data = response.settingsData;
        LocalSettingsCache cache = LocalSettingsCache.getInstance(context);
        SettingsData previous = cache.getLocalSettingsData(APP_USER);
        cache.saveLocalSettingsData(data, APP_USER);
        for (ISettings settings : sSettings.values()) {
            settings.updateSettings(data);
        }
        if (previous == null || !same(previous, data)) {
            for (Entry entry : sListeners) {
                if (entry.mainThread) {
                    sMainHandler.post(() -> entry.listener.onSettingsUpdated(data));
                } else {
                    entry.listener.onSettingsUpdated(data);
                }
            }
        }
    }

    private static boolean same(SettingsData a, SettingsData b) {
        return String.valueOf(a.getAppSettings()).equals(String.valueOf(b.getAppSettings()))
                && String.valueOf(a.getUserSettings()).equals(String.valueOf(b.getUserSettings()));
    }

    /**
     * Tells the listener about every fetch that changed the settings, on the main thread when
     * mainThread is true, else on the settings thread.
     */
    public static void registerListener(SettingsUpdateListener listener, boolean mainThread) {
        for (Entry entry : sListeners) {
            if (entry.listener == listener) {
                return;
            }
        }
        sListeners.add(new Entry(listener, mainThread));
    }

    public static void unregisterListener(SettingsUpdateListener listener) {
        for (Entry entry : sListeners) {
            if (entry.listener == listener) {
                sListeners.remove(entry);
            }
        }
    }

    private static final class Entry {
        final SettingsUpdateListener listener;
        final boolean mainThread;

        Entry(SettingsUpdateListener listener, boolean mainThread) {
            this.listener = listener;
            this.mainThread = mainThread;
        }
    }
}
