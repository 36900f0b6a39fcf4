/*
 * Requests Android runtime permissions for an activity and routes the system's answer back to a
 * caller's listener. requestPermissions drops empty and already-granted permissions and tags the
 * rest with a rolling request code. It stores the listener under that code in a static map and
 * asks the system. dispatchPermissionResult must then receive that result: it looks the listener
 * up, shows toasts for permissions the user stopped being asked about, reports a privacy result
 * and an overall grant flag, and removes the entry. Each method first passes its arguments to
 * PatchProxy and returns early when the proxy reports the call as supported.
 */
package com.ralrino;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.rocketapi.IRocketCnApi;
import com.bytedance.ralrino.rocketapi.privacy.IPermissionReqListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import game_sdk.packers.rocket_sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils {
    /**
     * Handed to PatchProxy by every method here; when the proxy result is supported, the method
     * skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    //requestCode生成器
    private static int sIncRequestCode;
    /**
     * Pending listeners keyed by request code. Because codes wrap after 255, a new request reusing
     * a code replaces any listener still waiting under it.
     */
    private static Map<Integer, IPermissionReqListener> mListenerMap;

    static {
        sIncRequestCode = 0;
        mListenerMap = new HashMap<>();
    }

    /**
     * Delivers one permission result to the listener registered under requestCode by
     * requestPermissions.
     */
    public static void dispatchPermissionResult(Activity activity, int requestCode, @NonNull String permissions[],
                                                @NonNull int[] grantResults){
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode), permissions, grantResults},
                null, changeQuickRedirect, true, 6098).isSupported) {
            return;
        }

        // Empty arrays (a cancelled request) tell the listener false and drop it.
        if (permissions.length == 0 || grantResults.length == 0){
            IPermissionReqListener pending = mListenerMap.remove(requestCode);
            if (pending != null) {
                pending.onPermissionRequest(false, permissions, grantResults);
            }
            return;
        }
        // A denied permission for which no rationale would be shown gets a toast; showGrantToast
        // only has messages for camera and storage.
        for (int i=0; i<permissions.length; ++i){
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])){
                    //点击不再询问，进行Toast提示
                    showGrantToast(activity.getApplicationContext(), permissions[i]);
                }
            }
        }

        // An unknown or already handled code has no listener, so only the toasts above take
        // effect.
        IPermissionReqListener listener = mListenerMap.get(requestCode);
        if (listener != null) {
            // On this path the privacy result is reported before the grant flag.
            notifyPrivacyResult(listener, permissions, grantResults);
            boolean allGranted = true;
            // One denial is enough for a single false callback: results {GRANTED, DENIED} call
            // onPermissionRequest(false, ...) once and stop the loop.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    listener.onPermissionRequest(false, permissions, grantResults);
                    break;
                }
            }
            if (allGranted) {
                listener.onPermissionRequest(true, permissions, grantResults);
            }
            // Removing the entry after notifying means each registered listener fires once.
            mListenerMap.remove(requestCode);
        }
    }

    public static void requestPermission(Activity activity, String permission, IPermissionReqListener listener) {
        if (PatchProxy.proxy(new Object[]{activity, permission, listener}, null, changeQuickRedirect, true,
                6099).isSupported) {
            return;
        }
        // Wraps the single permission in a one-element array.
        requestPermissions(activity, new String[]{permission}, listener);
    }

    public static void requestPermissions(Activity activity, String[] permissions, IPermissionReqListener listener) {
        if (PatchProxy.proxy(new Object[]{activity, permissions, listener}, null, changeQuickRedirect, true,
                6100).isSupported) {
            return;
        }
        // In these cases the listener is never called.
        if (activity == null || permissions == null || permissions.length <= 0){
            return;
        }

        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions){
            // Empty names are skipped. A permission whose check throws counts as not granted and
            // is still requested.
            if (!TextUtils.isEmpty(permission)){
                try {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED){
                        permissionList.add(permission);
                    }
                }catch (Exception e){
                    permissionList.add(permission);
                }
            }
        }

        if (!permissionList.isEmpty()){
            // Codes run 1 to 255 and then restart at 0: after 255, the increment gives 256, which
            // resets to 0.
            ++sIncRequestCode;
            if (sIncRequestCode > 255){
                sIncRequestCode = 0;
            }
            // A null listener is stored too; dispatch then skips notifying it.
            mListenerMap.put(sIncRequestCode, listener);
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), sIncRequestCode);
        }else if (listener != null){
            // When nothing needs requesting, the listener is answered right away with the full
            // original array and zero-filled results, which equal PERMISSION_GRANTED. Unlike
            // dispatch, the grant flag comes before the privacy result here.
            int[] grantResults = new int[permissions.length];
            listener.onPermissionRequest(true, permissions, grantResults);
            notifyPrivacyResult(listener, permissions, grantResults);
        }
    }

    public static void showGrantToast(Context context, String permission) {
        if (PatchProxy.proxy(new Object[]{context, permission}, null, changeQuickRedirect, true,
                6101).isSupported) {
            return;
        }
        // Any permission other than camera or external storage read or write shows no toast.
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        if (Manifest.permission.CAMERA.equals(permission)) {
            Toast.makeText(context, context.getString(R.string.gsdk_webview_upload_permission_video), Toast.LENGTH_SHORT).show();
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            Toast.makeText(context, context.getString(R.string.gsdk_webview_upload_permission_file), Toast.LENGTH_SHORT).show();
        }
    }

    private static void notifyPrivacyResult(IPermissionReqListener listener, String[] permissions, int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{listener, permissions, grantResults}, null, changeQuickRedirect, true,
                6102).isSupported) {
            return;
        }
        // When private verification is needed, ignore is true only if READ_PHONE_STATE was among
        // the permissions, and permit mirrors its grant. For example, {CAMERA, READ_PHONE_STATE}
        // with {GRANTED, DENIED} gives onPrivacyResult(true, false); if the name repeats, the last
        // one wins.
        if (ServiceManager.get().getService(IRocketCnApi.class).isNeedPrivateVerify()) {
            boolean ignore = false;
            boolean permit = false;
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                    permit = PackageManager.PERMISSION_GRANTED == grantResults[i];
                    ignore = true;
                }
            }
            listener.onPrivacyResult(ignore, permit);
        } else {
            // Without private verification the listener always gets (false, true).
            listener.onPrivacyResult(false, true);
        }
    }
}
