/*
 * Shows a debug list of the plugins reported by PluginManager. The list is refreshed once when the
 * screen opens, again whenever the refresh button is tapped, and every second through a Runnable
 * that reposts itself on the main looper until onDestroy removes it. Layouts and view ids are
 * resolved by name through DynamicR rather than through R constants. Each row shows the package
 * name, type, version and a colored lifecycle label. Tapping a row opens an AlertDialog whose text
 * buildPluginInfo assembles from the plugin's fields, host ABI checks and the installed APK file.
 */
package com.bytedance.mira;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.mira.plugin.Plugin;
import com.bytedance.ugame.framework.module.r.DynamicR;
import com.ralrino.AbiUtils;
import com.ralrino.ApkPathResolver;
import com.ralrino.FileUtils;
import com.ralrino.PluginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MiraPluginListActivity extends Activity {
    /**
     * The list is created in the constructor and then only cleared and refilled, never reassigned.
     * The adapter therefore always reads the same instance that refreshPlugins updates.
     */
    private List<Plugin> mPlugins;
    private PluginAdapter pluginAdapter;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run refreshes the list and then schedules itself again one second later. This keeps the
     * loop going until the callback is removed.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshPlugins();
            mMainHandler.postDelayed(this, 1000);
        }
    };

    public MiraPluginListActivity() {
        mPlugins = new ArrayList<Plugin>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DynamicR.getResId("activity_plugin_list", "layout"));
        ((ListView) (findViewById(DynamicR.getResId("plugin_list", "id"))))
                .setAdapter(pluginAdapter = new PluginAdapter());

        findViewById(DynamicR.getResId("back", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(DynamicR.getResId("refresh", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPlugins();
            }
        });

        refreshPlugins();
        // The first timed refresh comes one second after the immediate refresh on the line above.
        mMainHandler.postDelayed(refreshRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Without this removal the Runnable would keep reposting itself, and through it the
        // activity would stay referenced after being destroyed.
        mMainHandler.removeCallbacks(refreshRunnable);
    }

    private void refreshPlugins() {
        // This must run only after onCreate has assigned pluginAdapter, because the notify call
        // below would otherwise hit null.
        mPlugins.clear();
        mPlugins.addAll(PluginManager.getInstance().getPluginList());

        pluginAdapter.notifyDataSetChanged();
    }

    public class PluginAdapter extends BaseAdapter {
        private PluginAdapter() {
        }

        @Override
        public int getCount() {
            return mPlugins != null ? mPlugins.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions outside the list's size are not guarded, so get() throws in that case.
            return mPlugins != null ? mPlugins.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when the ListView offers no recycled row to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(MiraPluginListActivity.this).inflate(DynamicR.getResId("adapter_plugin_item", "layout"), null);
            }
            // The four label views are looked up again on every bind, because no holder caches
            // them.
            TextView pluginPackageName = convertView.findViewById(DynamicR.getResId("plugin_package_name", "id"));
            TextView pluginVersionCode = convertView.findViewById(DynamicR.getResId("plugin_version_code", "id"));
            TextView pluginType = convertView.findViewById(DynamicR.getResId("plugin_type", "id"));
            TextView pluginLifeCycle = convertView.findViewById(DynamicR.getResId("plugin_lifecycle", "id"));

            final Plugin plugin = mPlugins.get(position);

            pluginPackageName.setText("" + plugin.mPackageName);
            pluginType.setText("" + plugin.mPluginType);
            // Concatenating with "" turns each value into a String. A numeric field is therefore
            // shown as text instead of being passed to setText(int), and a null field shows as
            // "null".
            pluginVersionCode.setText("" + plugin.mVersionCode);

            updateLifeCycleView(plugin, pluginLifeCycle);

            // The listener is set again on every bind, so a recycled row opens the plugin now at
            // its position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPluginDetail(plugin);
                }
            });

            return convertView;
        }

        private void updateLifeCycleView(Plugin plugin, TextView pluginLifeCycle) {
            // Lifecycle codes 1 through 8 each map to a label and a color. Any other value leaves
            // the view's previous text and color unchanged.
            if (plugin.mLifeCycle == 1) {
                pluginLifeCycle.setText("pending");
                pluginLifeCycle.setTextColor(Color.GRAY);
            } else if (plugin.mLifeCycle == 2) {
                pluginLifeCycle.setText("installing");
                pluginLifeCycle.setTextColor(Color.CYAN);
            } else if (plugin.mLifeCycle == 3) {
                pluginLifeCycle.setText("install_fail");
                pluginLifeCycle.setTextColor(Color.RED);
            } else if (plugin.mLifeCycle == 4) {
                pluginLifeCycle.setText("installed");
                pluginLifeCycle.setTextColor(Color.BLUE);
            } else if (plugin.mLifeCycle == 5) {
                pluginLifeCycle.setText("resolving");
                pluginLifeCycle.setTextColor(Color.YELLOW);
            } else if (plugin.mLifeCycle == 6) {
                pluginLifeCycle.setText("resolve_fail");
                pluginLifeCycle.setTextColor(Color.RED);
            } else if (plugin.mLifeCycle == 7) {
                pluginLifeCycle.setText("resolved");
                pluginLifeCycle.setTextColor(Color.MAGENTA);
            } else if (plugin.mLifeCycle == 8) {
                pluginLifeCycle.setText("active");
                pluginLifeCycle.setTextColor(Color.GREEN);
            }
        }
    }

    private void showPluginDetail(Plugin plugin) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Dialog dialog = new Dialog(this);
        builder.setTitle("插件详情 " + plugin.mPackageName);
        builder.setMessage(buildPluginInfo(plugin));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * A null plugin yields an empty string, so the dialog shows no message body.
     */
    private String buildPluginInfo(Plugin plugin) {
        StringBuilder sb = new StringBuilder();

        if (plugin != null) {
            sb.append("packageName : ").append(plugin.mPackageName).append("\n");
            // The line shows the version and then the plugin's version range. For example, version
            // 5, minimum 1 and maximum Integer.MAX_VALUE give "version : 5 [1,max]".
            sb.append("version : ").append(plugin.mVersionCode).append(" [").append(plugin.mMinVersionCode).append(",").append(formatMaxVersion(plugin.mMaxVersionCode)).append("]\n");
            sb.append("internalPluginVersion : ").append(plugin.mInternalPluginVersion).append("\n");
            // The host's update version code comes first, then the range of host versions the
            // plugin accepts, with the same "max" formatting.
            sb.append("compatClientVer : ").append(PluginManager.getInstance().getUpdateVersionCode()).append(" [").append(plugin.getHostCompatMinVer()).append(",").append(formatMaxVersion(plugin.getHostCompatMaxVer())).append("]\n");
            sb.append("lifeCycle : ").append(plugin.mLifeCycle).append("\n");
            sb.append("type : ").append(plugin.mPluginType).append("\n");
            sb.append("offline : ").append(plugin.isOffline()).append("\n");
            sb.append("internalAsSo : ").append(plugin.mInternalAsSo).append("\n");
            sb.append("disabledInDebug : ").append(plugin.mDisabledInDebug).append("\n");
            sb.append("shareRes : ").append(plugin.mShareRes).append("\n");
            sb.append("loadAsHostClass : ").append(plugin.mLoadAsHostClass).append("\n");

            sb.append("classToVerify : ").append(plugin.mClassToVerify).append("\n");
            sb.append("extraPackages : ").append(plugin.mExtraPackages).append("\n");
            sb.append("reInstallIfRomUpdate : ").append(plugin.mReinstallIfRomUpdate).append("\n");
            sb.append("routerModuleName : ").append(plugin.mRouterModuleName).append("\n");
            sb.append("routerRegExp : ").append(plugin.mRouterRegExp).append("\n");
            sb.append("loadSign : ").append(plugin.mLoadSign).append("\n");
            sb.append("multiDex : ").append(plugin.mMultiDex).append("\n");

            // The host ABI is followed by describeInstallFile's result in brackets, which is
            // "true", "false" or "empty".
            sb.append("matchHostAbi : ").append(AbiUtils.getHostAbi()).append(" [").append(describeInstallFile(plugin)).append("]\n");
            sb.append("internalSwitcher : ").append(plugin.mIsMiraInternalPluginSwitcher).append("\n");
            sb.append("MD5 : ").append(plugin.mInternalPluginMD5).append("\n");
            sb.append("dir : ").append(plugin.getPackageVersionDir());
        }

        return sb.toString();
    }

    private String formatMaxVersion(int maxVer) {
        // Integer.MAX_VALUE stands for an open upper bound. For example, 2147483647 prints "max"
        // while 300 prints "300".
        if (Integer.MAX_VALUE == maxVer) {
            return "max";
        } else {
            return "" + maxVer;
        }
    }

    private String describeInstallFile(Plugin plugin) {
        // Only positive version codes are resolved to an APK path. Version 0 or below, or a path
        // with no file, yields "empty"; otherwise the result is whether the file's ABI is
        // compatible.
        if (plugin.mVersionCode > 0) {
            String path = ApkPathResolver.resolveApkPath(plugin.mPackageName, plugin.mVersionCode);
            File file = new File(path);
            if (file != null && file.exists()) {
                boolean abiCompatible = AbiUtils.isAbiCompatible(file);
                return "" + abiCompatible;
            }
        }

        return "empty";
    }
}
