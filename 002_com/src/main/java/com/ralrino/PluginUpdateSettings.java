/*
 * Gson-mapped plugin update settings: a hint text and the list of plugins to update.
 */
package com.ralrino;

import com.bytedance.ugame.module.update.api.settings.PluginMessage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PluginUpdateSettings
{
    @SerializedName("plugin_update_hints")
    public String updateHints;
    @SerializedName("update_plugin_list")
    public List<PluginMessage> updatePluginList;
    
    public PluginUpdateSettings() {
        // Gson uses this no-argument constructor, so this default hint stays when the JSON has no
        // "plugin_update_hints" key.
        this.updateHints = "\u5f53\u524d\u6709\u7248\u672c\u66f4\u65b0\uff0c\u8bf7\u9000\u51fa\u6e38\u620f\u540e\u91cd\u65b0\u542f\u52a8";
    }
}
