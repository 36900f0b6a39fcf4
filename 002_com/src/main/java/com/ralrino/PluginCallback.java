package com.ralrino;

import android.os.IInterface;

/**
 * A plugin process as the plugin activity manager sees it: the binder it links to, to learn when the process
 * dies (PluginActivityManagerProvider.attachApplication).
 */
public interface PluginCallback extends IInterface {
}
