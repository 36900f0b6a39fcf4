/*
 * Deletes every entry under the plugins root whose absolute path does not end with the package
 * name of a declared plugin. PluginManager schedules it once, 120 seconds after init, in the main
 * process and only when the config enables it. When no plugin is declared it deletes nothing.
 */
package com.ralrino;

import com.bytedance.mira.plugin.Plugin;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * 删除未声明的插件
 */
public class PluginDeleteRunnable implements Runnable {
    private static final String TAG = "PluginDeleteRunnable";

    PluginDeleteRunnable() {
    }

    /**
     * 删除未声明插件的目录
     */
    @Override
    public void run() {
        final List<Plugin> installedPlugins = PluginManager.getInstance().getPluginList();
        if (installedPlugins != null && installedPlugins.size() > 0) {
            String pluginsRoot = ApkPathResolver.getPluginsDir();

            File deleteFiles[] = new File(pluginsRoot).listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // 文件或路径为空
                    if (pathname == null || pathname.getAbsolutePath() == null) {
                        return true;
                    }
                    boolean isPluginDirectory = false;
                    String absolutePath = pathname.getAbsolutePath();
                    for (Plugin plugin : installedPlugins) {
                        // This is a suffix match on the whole absolute path. For package com.a.b,
                        // both .../com.a.b and .../xcom.a.b are kept.
                        if (absolutePath.endsWith(plugin.mPackageName)) {
                            isPluginDirectory = true;
                            break;
                        }
                    }
                    return !isPluginDirectory;
                }
            });

            // listFiles returns null when the root is missing or is not a directory, and then
            // nothing is deleted.
            if (deleteFiles != null && deleteFiles.length > 0) {
                for (File file : deleteFiles) {
                    FileUtils.deletePath(file.getAbsolutePath());
                    PluginLog.e("mira/init", TAG + " delete undeclared plugin : " + file.getAbsolutePath());
                }
            }
        }
    }
}
