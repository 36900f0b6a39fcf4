/*
 * Started by DexHelper.loadPlugin with a new-task intent, this activity queues the plugin install
 * once per instance. onResume builds the dialog only while an intent is pending, then clears the
 * intent so later resumes reuse the same dialog. It also passes that dialog and the activity to a
 * new PluginCallback. tryInstall's mInstalled flag keeps repeated resumes from queueing a second
 * DexInstall. When DexInstall ends, the callback deletes the cache marker, which releases the
 * thread waiting in DexHelper.isPluginLoaded. It then dismisses the dialog and, if the activity is
 * still reachable, finishes it and calls ProcessUtils.killCurrentProcess.
 */
package com.bytedance.ralrino.rocketapi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.bytedance.ralrino.framework.module.network.AppExecutors;
import com.bytedance.ralrino.rocketapi.utils.ProcessUtils;
import com.ralrino.DexInstaller;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * Shows a non-cancelable progress dialog while DexInstaller.install runs on the disk-IO
 * executor, then finishes and kills the process.
 */
public class LoadDexActivity extends Activity {
    /**
     * Set as soon as the install is queued and never cleared, so this instance starts at most one
     * DexInstall.
     */
    private volatile boolean mInstalled = false;
    private ProgressDialog mDialog;

    private static final String INSTALL_DEX_ERROR = "次dex加载失败";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes the next onResume see a non-null intent and build a fresh
        // dialog.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i("DexHelper", "LoadDexActivity onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
            // Clearing the intent keeps later resumes from replacing mDialog while the install is
            // running.
            setIntent(null);
            showDialog();
        }
        // A callback is built on every resume, but only the one passed on the first tryInstall
        // call is ever invoked; if showDialog failed, mDialog is null and the callback skips
        // dismissing.
        PluginCallback pluginCallback = new PluginCallback(mDialog, this);
        try {
            // Shows the dialog again if it was hidden while the activity was away, as long as it
            // is not already visible.
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
        } catch (Throwable e) {
            //对话框显示失败时忽略，继续加载插件
        }
        try {
            Timber.i("DexHelper", "start load plugin");
            tryInstall(getApplicationContext(), pluginCallback);
        } catch (Throwable e) {
            Timber.i("DexHelper", INSTALL_DEX_ERROR);
        }
    }


    public void tryInstall(Context context, IPluginCallback pluginCallbcak) {
        if (!mInstalled && context != null) {
            mInstalled = true;
            // Hands the install to the disk-IO executor and returns immediately, so onResume does
            // not block.
            AppExecutors.getInstance().diskIO().execute(new DexInstall(context, pluginCallbcak));
        }
    }


    private void showDialog() {
        try {
            mDialog = getThemedProgressDialog(this);
            mDialog.setMessage(getString(game_sdk.packers.rocket_sdk.R.string.load_dex_waiting));
            mDialog.setCancelable(false);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A ColorDrawable with color 0 is fully transparent, so only the dialog's content is
            // drawn over the activity.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mDialog.setCanceledOnTouchOutside(false);
        } catch (Throwable tr) {
            Timber.e("LoadDexActivity", "tryShowDialog", tr);
        }
    }

    private static ProgressDialog getThemedProgressDialog(Context context) {
        return new ProgressDialog(context);
    }

    public static class PluginCallback implements IPluginCallback {
        private Dialog mDialog;
        private Context mContext;
        /**
         * A weak reference lets the activity be collected while the install runs; if it is gone,
         * finish and the process kill are both skipped.
         */
        private WeakReference<Activity> mActivityRef;

        PluginCallback(Dialog dialog, Activity activity) {
            mDialog = dialog;
            mContext = activity.getApplicationContext();
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPluginInstallFinished() {
            try {
                Timber.i("DexHelper", "end load plugin");
                // Deleting the marker is what ends the polling loop in DexHelper.isPluginLoaded.
                DexHelper.removeTmpFile(mContext);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (mActivityRef != null && mActivityRef.get() != null) {
                    mActivityRef.get().finish();
                    ProcessUtils.killCurrentProcess();
                }
            } catch (Throwable ex) {
                Timber.e("DexHelper", "onPluginInstallFinished", ex);
            }
        }
    }

    public interface IPluginCallback {
        public void onPluginInstallFinished();
    }

    public static class DexInstall implements Runnable {
        private final Context context;
        private final IPluginCallback callback;

        DexInstall(Context context, IPluginCallback callback) {
            // Both arguments are required, and a null one fails here on the calling thread before
            // anything is queued.
            if (context == null || callback == null) {
                throw new IllegalArgumentException("context == null || callback == null");
            }
            this.context = context.getApplicationContext();
            this.callback = callback;
        }

        public void run() {
            // The callback runs on the disk-IO thread, whether or not install succeeds.
            try {
                DexInstaller.install(context);
            } catch (Throwable tr) {
                Timber.e("DexHelper", INSTALL_DEX_ERROR, tr);
            }
            // Reached even after a failed install because the catch above swallows the error, so
            // the marker is always removed.
            callback.onPluginInstallFinished();
        }
    }
}
