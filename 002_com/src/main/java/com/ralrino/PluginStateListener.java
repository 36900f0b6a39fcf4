/*
 * Callback for a plugin's start and finish, each reported with the plugin name and an int code.
 */
package com.ralrino;

public interface PluginStateListener
{
    void onPluginFinished(final String plugin, final int code);
    
    void onPluginStarted(final String plugin, final int code);
}
