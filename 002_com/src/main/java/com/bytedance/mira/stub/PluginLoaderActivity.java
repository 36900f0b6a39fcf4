/*
 * Trampoline activity that opens a plugin activity after checking that the plugin is ready.
 * onCreate reads the target intent, the request code (default -1) and the plugin package name from
 * the extras, then builds a loading dialog. onResume shows the dialog and runs this activity's
 * run() on the AsyncTask thread pool. run() chooses a result code off the main thread, then on the
 * UI thread dismisses the dialog and either shows a toast and finishes or starts the target
 * intent. When a request code is given, onActivityResult passes the target's result back to the
 * caller and finishes.
 */
package com.bytedance.mira.stub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.bytedance.ugame.framework.module.r.DynamicR;
import com.ralrino.HostContext;
import com.ralrino.PluginPackageManager;
import com.ralrino.PluginManager;

import java.util.List;

/**
 * 打开插件的中转页面
 */
public class PluginLoaderActivity extends Activity implements Runnable {

    public static final String EXTRA_TARGET_INTENT = "target_intent";
    public static final String EXTRA_REQUEST_CODE = "request_code";
    public static final String EXTRA_PLUGIN_PACKAGE_NAME = "plugin_package_name";

    private ProgressDialog progressDialog;
    private Intent targetIntent;
    private int requestCode;
    private String pluginPackageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fade animations are looked up by name through DynamicR.
        overridePendingTransition(DynamicR.getResId("half_fade_in", "anim"), DynamicR.getResId("half_fade_out", "anim"));
        targetIntent = getIntent().getParcelableExtra(EXTRA_TARGET_INTENT);
        // -1 means the caller expects no result; the UI step finishes right after launching when
        // it sees this value.
        requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, -1);
        pluginPackageName = getIntent().getStringExtra(EXTRA_PLUGIN_PACKAGE_NAME);

        initProgressDialog();
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage("正在加载，请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The title feature is requested before the dialog is first shown in onResume, because
        // Android rejects requestFeature once a window has content.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background, so only the spinner and message are drawn.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        // The checks run on every resume, not only the first one.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the target's result code and data, unchanged, to whoever started this activity,
        // then closes.
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so its window does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void run() {
        final int resultCode;
        // The first failing check decides the code: 1 for no package name, 2 for not installed, 3
        // for not running, 4 for no matching activity, 5 for ready. For example, a plugin that is
        // installed but not running gets 3, and its intent is never queried.
        if (TextUtils.isEmpty(pluginPackageName)) {
            resultCode = 1;
        } else if (!PluginPackageManager.checkPluginInstalled(pluginPackageName)) {
            resultCode = 2;
        } else if (!PluginManager.getInstance().isPluginRunning(pluginPackageName)) {
            resultCode = 3;
        } else {
            // The target intent is matched against plugin activities with flags 0.
            List<ResolveInfo> resolveInfoList = PluginPackageManager.queryIntentActivities(targetIntent, 0);
            if (resolveInfoList == null || resolveInfoList.isEmpty()) {
                resultCode = 4;
            } else {
                resultCode = 5;
            }
        }
        // The toast, the dialog and startActivityForResult have to run on the main thread, so the
        // code is handed over through runOnUiThread; resultCode is final so the inner Runnable can
        // capture it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (resultCode == 1) {
                    // The toast uses the application context, so it is not tied to this activity,
                    // which finishes straight after.
                    Toast.makeText(HostContext.getAppContext(), "未指定插件包名", Toast.LENGTH_LONG).show();
                    finish();
                } else if (resultCode == 2) {
                    Toast.makeText(HostContext.getAppContext(), "插件未安装", Toast.LENGTH_LONG).show();
                    finish();
                } else if (resultCode == 3) {
                    Toast.makeText(HostContext.getAppContext(), "插件启动失败", Toast.LENGTH_LONG).show();
                    finish();
                } else if (resultCode == 4) {
                    Toast.makeText(HostContext.getAppContext(), "未匹配到有效插件Intent", Toast.LENGTH_LONG).show();
                    finish();
                } else if (resultCode == 5) {
                    // 插件已经安装
                    startActivityForResult(targetIntent, requestCode);
                    // With any other request code the activity stays open until onActivityResult
                    // passes the result on.
                    if (requestCode == -1) { // 没有结果返回时直接关闭
                        finish();
                    }
                }
            }
        });
    }
}
