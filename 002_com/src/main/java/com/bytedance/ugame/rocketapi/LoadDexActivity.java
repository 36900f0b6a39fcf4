/*
 * Shows a non-cancelable progress dialog while DexInstaller.install runs on the disk I/O executor,
 * then cleans up and ends the process. onResume builds and shows the dialog and calls tryInstall,
 * which starts a DexInstall task at most once per activity instance. When install returns, with or
 * without an error, PluginCallback deletes DexHelper's marker file, releasing the thread polling
 * in DexHelper.isPluginLoaded. It then dismisses the dialog, finishes the activity and kills the
 * current process.
 */
package com.bytedance.ugame.rocketapi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.bytedance.ralrino.framework.module.network.AppExecutors;
import com.bytedance.ugame.framework.module.network.log.timber.Timber;
import com.bytedance.ugame.framework.module.r.DynamicR;
import com.bytedance.ugame.rocketapi.utils.ProcessUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.DexInstaller;

import java.lang.ref.WeakReference;

public class LoadDexActivity extends Activity {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ProgressDialog mDialog;
    /**
     * Volatile flag set by the first tryInstall so later onResume calls do not start a second
     * install.
     */
    private volatile boolean mInstalled = false;
    private static final String INSTALL_DEX_ERROR = "次dex加载失败";

    @Override
    protected void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, "aa73b80c96a5d5d325d3e00411b54326").isSupported) {
            return;
        } else {
            super.onNewIntent(intent);
            // Storing the new intent lets the next onResume see a non-null intent and build the
            // dialog again.
            this.setIntent(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "45cc25c8ecb03abae7581f6a195708c7").isSupported) {
            return;
        } else {
            super.onCreate(savedInstanceState);
            Timber.i("DexHelper", "LoadDexActivity onCreate");
        }

    }


    @Override
    protected void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "cdd4dddd80308fedde98da335dd1bd9f").isSupported) {
            return;
        }
        super.onResume();
        // The intent is cleared after use, so only the first resume after creation or onNewIntent
        // builds a dialog; later resumes reuse mDialog.
        if (this.getIntent() != null) {
            this.setIntent(null);
            showDialog();
        }


        // Takes whatever mDialog holds now; if showDialog failed and left it null, the callback
        // skips the dismiss.
        PluginCallback callback = new PluginCallback(mDialog, this);
        try {
            // Any error from show is ignored so that the install below still starts.
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
        } catch (Throwable e) {
            // ignore...
        }
        try {
            Timber.i("DexHelper", "start load plugin");
            tryInstall(getApplicationContext(), callback);
        } catch (Throwable e) {
            Timber.i("DexHelper", INSTALL_DEX_ERROR);
        }
    }

    public void tryInstall(Context context, IPluginCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, callback}, this, changeQuickRedirect, false, "847b736458a2125dfe60368cc2a84834").isSupported) {
            return;
        }
        // Only the first call with a non-null context goes on; the flag is set on the calling
        // thread before the task is submitted.
        if (mInstalled || context == null) {
            return;
        }
        mInstalled = true;
        // install runs off the main thread, so the dialog can be drawn while it blocks.
        AppExecutors.getInstance().diskIO().execute(new DexInstall(context, callback));
    }

    private void showDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0fce21dcc5154850b8373505ded0f155").isSupported) {
            return;
        }
        try {
            mDialog = getThemedProgressDialog(this);
            // The message string is looked up by name through DynamicR at runtime, not through a
            // compiled R field.
            mDialog.setMessage(getString(DynamicR.getResId("load_dex_waiting", "string")));
            mDialog.setCancelable(false);
            // Feature 1 is Window.FEATURE_NO_TITLE; together with the transparent ColorDrawable(0)
            // background, only the dialog body is visible.
            mDialog.requestWindowFeature(1);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mDialog.setCanceledOnTouchOutside(false);
        } catch (Throwable e) {
            Timber.e("LoadDexActivity", "tryShowDialog", e);
        }
    }

    private static ProgressDialog getThemedProgressDialog(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "acd6b2575b2551075b6a9f2dcc518082");
        if (result.isSupported) {
            return (ProgressDialog) result.result;
        }
        ProgressDialog dialog;
        dialog = new ProgressDialog(context);
        return dialog;
    }

    /**
     * Task handed to the executor; it keeps the application context so the queued task holds no
     * activity.
     */
    public static class DexInstall implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final Context context;
        private final IPluginCallback callback;

        DexInstall(Context context, IPluginCallback callback) {
            // Null arguments fail here, on the caller's thread, rather than later on the worker.
            if (context == null || callback == null) {
                throw new IllegalArgumentException("context == null || callback == null");
            }
            this.context = context.getApplicationContext();
            this.callback = callback;
        }


        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c94fe981e1745c306e65ee6dfc709c1d").isSupported) {
                return;
            }
            // install blocks this thread. The callback fires after it returns, whether or not
            // it succeeds.
            try {
                DexInstaller.install(context);
            } catch (Throwable tr) {
                Timber.e("DexHelper", INSTALL_DEX_ERROR, tr);
            }
            callback.onPluginInstallFinished();
        }
    }

    /**
     * Called once, from the worker thread, after installation has ended.
     */
    public interface IPluginCallback {

        void onPluginInstallFinished();
    }

    public static class PluginCallback implements IPluginCallback {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Dialog mDialog;
        /**
         * Weak reference so the pending callback does not keep a destroyed activity alive; if it
         * has been collected, the finish and the process kill are both skipped.
         */
        private WeakReference<Activity> mActivityRef;
        private Context mContext;

        PluginCallback(Dialog dialog, Activity avtivity) {
            mDialog = dialog;
            mContext = avtivity.getApplicationContext();
            mActivityRef = new WeakReference<>(avtivity);
        }

        @Override
        public void onPluginInstallFinished() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d8625fd9b7a56fa2d2a97efbc9a4ab3d").isSupported) {
                return;
            }

            try {
                Timber.i("DexHelper", "end load plugin");
                // Deleting the marker first releases DexHelper.isPluginLoaded from its polling
                // loop.
                DexHelper.removeTmpFile(mContext);
                if (mDialog != null) {
                    // This runs on the executor thread that ran DexInstall; anything thrown from
                    // here on is logged below.
                    mDialog.dismiss();
                }
                if (mActivityRef != null && mActivityRef.get() != null) {
                    // finish comes before the kill, and the process ends only while the activity
                    // is still reachable.
                    mActivityRef.get().finish();
                    //dex更新后，要杀掉当前进程
                    ProcessUtils.killCurrentProcess();
                }
            } catch (Throwable e) {
                Timber.e("DexHelper", "onPluginInstallFinished", e);
            }
        }
    }
}
