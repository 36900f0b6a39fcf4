/*
 * Singleton that runs a verification dialog from a stored config. A successful init stores the
 * config, starts the background handler thread and queues the manager's own setup on that thread,
 * so init returns before that setup has run. showVerifyDialog first turns the error code, or the
 * config's verify data, into a type. It then builds the URL on the handler thread and moves to the
 * UI thread, where it replaces any showing dialog and opens a new one. The fields dialog,
 * dismissedDialog and callback hold that shared dialog state. Until init succeeds,
 * showVerifyDialog and dismissDialog do nothing.
 */
package com.ralrino;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Pair;
import android.widget.Toast;

import game_sdk.packers.rocket_sdk.R;

import org.json.JSONObject;

public class TuringVerifier {
    private static final String TAG = "BdTuring";
    /**
     * The instance is created when this holder class is first loaded, which is on the first
     * getInstance call, and class loading makes that creation thread-safe.
     */
    public static class InstanceHolder {
        private InstanceHolder(){}

        private static TuringVerifier instance = new TuringVerifier();
    }
    /**
     * Type codes placed in the first slot of the parseResponse pair; a nonzero caller error code
     * is passed through in that slot unchanged.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_SMS = 1;
    public static final int TYPE_VERIFY = 2;

    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;

    /**
     * Codes sent to onFail: 997 when the type is unknown, 998 when a newer dialog replaces a
     * showing one, 999 when the OS version is too old.
     */
    public static final int ERROR_CANCELLED = 997;
    public static final int ERROR_DISMISSED = 998;
    public static final int ERROR_UNSUPPORTED = 999;

    public static final int MODE_NONE = 0;
    public static final int MODE_POPUP = 1;
    public static final int MODE_FULLSCREEN = 2;

    private TuringTaskExecutor taskExecutor;
    private VerifyManager verifyManager;
    private VerifyConfig config;

    private boolean initialized = false;
    private VerifyCallback callback;
    /**
     * The currently shown dialog; the dismiss listener moves it into dismissedDialog, where it
     * stays until onDialogDismissed clears it.
     */
    private VerifyDialog dialog;
    private VerifyDialog dismissedDialog;

    public static TuringVerifier getInstance() {
        return InstanceHolder.instance;
    }

    private TuringVerifier(){}

    private boolean isConfigValid(VerifyConfig config){
        return config != null && config.getApplicationContext() != null;
    }

    /**
     * Returns this on success or on a repeat call, and null for an invalid config; initialized
     * then stays false, so a later call may retry.
     */
    public synchronized TuringVerifier init(final VerifyConfig verifyConfig){
        if(initialized){
            return this;
        }
        long currentTime = System.currentTimeMillis();
        if(!isConfigValid(verifyConfig)){
            return null;
        }
        config = verifyConfig;
        taskExecutor = TuringTaskExecutor.getInstance();
        taskExecutor.startHandlerThread();
        TuringEventReporter.init(verifyConfig);
        verifyManager = new VerifyManager(verifyConfig);
        taskExecutor.postRunnable(new Runnable() {
            @Override
            public void run() {
                verifyManager.init(verifyConfig.getApplicationContext());
            }
        });
        initialized = true;
        // The measured time excludes the manager setup, which is only queued on the handler
        // thread.
        TuringEventReporter.reportInitTime(System.currentTimeMillis() - currentTime);
        return this;
    }
    /**
     * With errorCode 0 the type comes from the config's verify data; any other value is used as
     * the type directly.
     */
    public void showVerifyDialog(final Activity activity, int errorCode, final VerifyCallback verifyCallback) {
        TuringLogger.i(TAG,"BdTuring showVerifyDialog");
        // Returns without calling the callback.
        if(!initialized || verifyCallback == null || activity == null){
            return;
        }
        TuringEventReporter.setDeviceInfo(config.getInstallId(), config.getUserId(),
                config.getDeviceId());
        // Below API level 17 the dialog is not shown and the callback fails with
        // ERROR_UNSUPPORTED.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Toast.makeText(activity, activity.getResources().getString(R.string.os_verision_low), Toast.LENGTH_LONG).show();
            verifyCallback.onFail(ERROR_UNSUPPORTED);
            TuringEventReporter.reportLowOsVersion(errorCode, Build.VERSION.SDK_INT);
            return;
        }
        // Example: errorCode 0 with verify data {"type":"sms","region":"sg"} gives (1, data) and
        // sets the region to Singapore; errorCode 5 gives (5, null).
        final Pair<Integer, String> pair = parseResponse(errorCode, config.getVerifyData());
        if(pair.first == TYPE_UNKNOWN){
            verifyCallback.onFail(ERROR_CANCELLED);
            return;
        }
        taskExecutor.postRunnable(new Runnable() {
            @Override
            public void run() {
                final String url = verifyManager.buildVerifyUrl(activity,
                        pair.first, pair.second);
                // If the activity is finishing, no dialog is shown and the callback is never
                // called.
                if (activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(dialog != null && dialog.isShowing()){
                            // 如果存在弹窗，取消掉后直接弹出新的弹窗
                            if(callback != null){
                                dialog.cancelVerify();
                                callback.onFail(ERROR_DISMISSED);
                                TuringEventReporter.reportDialogReplaced(pair.first);
                                callback = null;
                            }
                            dialog.destroy();
                        }
                        showDialog(activity, pair.first, verifyCallback, url);
                    }
                });
            }
        });
    }

    /**
     * errorCode here is the parsed type from the pair. callback and dialog are set before show, so
     * the listener's comparison sees the new dialog.
     */
    private void showDialog(Activity activity, int errorCode, final VerifyCallback verifyCallback, String url){
        TuringEventReporter.reportShowStart();
        callback = verifyCallback;
        dialog = new VerifyDialog(activity, errorCode,
                config.getDialogParams(), url, callback);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A late dismiss from a replaced dialog leaves the newer dialog reference alone.
                if(dialogInterface.equals(dialog)){
                    dismissedDialog = dialog;
                    dialog = null;
                }
            }
        });
        dialog.show();
        TuringEventReporter.reportDialogShown(errorCode);
    }

    /**
     * Sets the config region as a side effect. Region is read before type, so a missing region key
     * leaves the type unknown; an unmatched region leaves the config unchanged.
     */
    private Pair<Integer, String> parseResponse(int errorCode, String responseStr){
        // errorCode 0 with null data returns (0, null), which the caller treats as unknown and
        // fails with ERROR_CANCELLED.
        if(errorCode != 0 || responseStr == null){
            return new Pair<Integer, String>(errorCode, null);
        }

        int typeCode = TYPE_UNKNOWN;
        try {
            JSONObject object = new JSONObject(responseStr);
            String regionCode = object.getString("region");
            switch (object.getString("type")){
                case "sms":
                    typeCode = TYPE_SMS;
                    break;
                case "verify":
                    typeCode = TYPE_VERIFY;
                    break;
            }
            switch (regionCode){
                case "cn":
                    config.setRegion(VerifyConfig.Region.REGION_CHINA);
                    break;
                case "sg":
                    config.setRegion(VerifyConfig.Region.REGION_SINGAPOER);
                    break;
                case "va":
                    config.setRegion(VerifyConfig.Region.REGION_USA_EAST);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            TuringLogger.printException(e);
        }
        return new Pair<Integer, String>(typeCode, responseStr);
    }

    public void dismissDialog(){
        if(!initialized){
            return;
        }
        if (null != dialog && dialog.isShowing()) {
            // Dismissing fires the listener, which moves this dialog into dismissedDialog.
            dialog.dismiss();
        }
    }

    public VerifyConfig getConfig(){
        return config;
    }
    public void setLogEnabled(boolean enable){
        if(enable){
            TuringLogger.enableLog();
        }else{
            TuringLogger.disableLog();
        }
    }

    /**
     * Falls back to the last dismissed dialog so it can still be reached after dismissal.
     */
    VerifyDialog getDialog(){
        if(dialog != null) {
            return dialog;
        }else {
            return dismissedDialog;
        }
    }
    void onDialogDismissed(VerifyDialog dismissedDialog) {
        // Clears only when it is the same instance, so a different stored dialog is kept.
        if(this.dismissedDialog == dismissedDialog){
            this.dismissedDialog = null;
        }
    }

    void release(){
        if(verifyManager != null) {
            verifyManager.release();
        }
    }
}
