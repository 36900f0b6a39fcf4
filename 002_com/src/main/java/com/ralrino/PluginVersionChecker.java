/*
 * Compares each packed plugin's version with the highest version among all of them plus the common
 * plugin, and lists every plugin below that highest version. The common plugin is named first when
 * it is behind too. Results go into one static list that each call clears and refills.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginVersionChecker {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared by all callers: the returned list is this same object, so a later call empties and
     * overwrites what an earlier caller holds.
     */
    public static List<String> outdatedPlugins = new ArrayList<>();

    public static List<String> getOutdatedPlugins(int commonVersion, HashMap<String, Integer> packedPlugins){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(commonVersion), packedPlugins}, null, changeQuickRedirect, true,
                "84b2a09020b6b2e4f59233318d87dec1");
        if (result.isSupported) {
            return (List<String>) result.result;
        }
        outdatedPlugins.clear();
        int maxVersion = commonVersion;
        // An empty map returns the just-cleared empty list before the common version is compared
        // at all.
        if(packedPlugins.values().size() == 0){
            return outdatedPlugins;
        }
        // Example: common 3 with {a=5, b=3} gives a maximum of 5, so the common plugin and b are
        // listed and a is not; common 7 with {a=5} lists only a.
        for (Integer tmpVersion : packedPlugins.values()) {
            if(tmpVersion > maxVersion){
                maxVersion = tmpVersion;
            }
        }
        if(commonVersion < maxVersion){
            outdatedPlugins.add("com.bytedance.ugame.common_plugin");
        }
        // Plugin names follow HashMap iteration order, so their order in the result is not fixed.
        for (Map.Entry<String, Integer> entry : packedPlugins.entrySet()) {
            String key = entry.getKey();
            Integer value = entry.getValue();
            if(value < maxVersion){
                outdatedPlugins.add(key);
            }
        }
        return outdatedPlugins;
    }
}
