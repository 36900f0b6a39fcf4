package com.ralrino;

import android.app.Application;

/**
 * The plugin updater's host: the adapter gives it the application and its network, and the
 * latest state of each plugin is kept here.
 */
public final class MorpheusCore {
    private static volatile Adapter adapter;

    private MorpheusCore() {
    }

    public interface Adapter {
        Application getApplication();

        /** The release build id sent with the config request; null or empty for none. */
        String getReleaseBuild();

        String post(int flag, String url, byte[] data, String contentType) throws Exception;
    }

    public static void init(Adapter hostAdapter) {
        adapter = hostAdapter;
        HostContext.setAppContext(hostAdapter.getApplication());
    }

    public static Adapter getAdapter() {
        return adapter;
    }

    public static PluginState getPluginState(String packageName) {
        return PluginStateDispatcher.getInstance().getState(packageName);
    }
}
