package com.ralrino;

import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners PluginFacade adds: install listeners get each plugin event as a Message (what =
 * event code, obj = package name), task listeners hear when the plugin config is loaded.
 */
public final class PluginEventDispatcher {
    private static final PluginEventDispatcher INSTANCE = new PluginEventDispatcher();

    public final List<InstallListener> installListeners = new CopyOnWriteArrayList<>();
    public final List<TaskListener> taskListeners = new CopyOnWriteArrayList<>();

    public static PluginEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatchEvent(int code, String packageName) {
        for (InstallListener listener : installListeners) {
            Message message = Message.obtain();
            message.what = code;
            message.obj = packageName;
            listener.onMessage(message);
        }
    }

    public void notifyConfigLoaded() {
        for (TaskListener listener : taskListeners) {
            listener.onConfigLoaded();
        }
    }
}
