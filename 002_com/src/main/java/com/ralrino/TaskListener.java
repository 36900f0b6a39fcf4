package com.ralrino;

/** Added through PluginFacade.addTaskListener; told when the plugin config has been loaded. */
public interface TaskListener {
    void onConfigLoaded();
}
