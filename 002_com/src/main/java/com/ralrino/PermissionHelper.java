/*
 * Requests Android runtime permissions for callers and reports the outcome to an
 * IPermissionReqListener. requestPermissions drops permissions that are already granted, stores
 * the listener in a static map under a request code that cycles from 1 to 255, and attaches a
 * PermissionFragment under a fixed tag to make the request. When the system answers, the fragment
 * calls dispatchPermissionResult. That method shows toasts for denied camera or storage
 * permissions, removes and calls the listener, and detaches the fragment. The counter and the map
 * are static and shared by all calls.
 */
package com.ralrino;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.ugame.framework.module.r.DynamicR;
import com.bytedance.ralrino.rocketapi.privacy.IPermissionReqListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 权限辅助类
 */
public class PermissionHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String PERMISSION_FRAGMENT_TAG = "permission_fragment";
    /**
     * Last request code handed out; it is incremented before use, so codes run from 1 to 255 and
     * then start again at 1.
     */
    private static int sIncRequestCode = 0;
    /**
     * Listeners by request code, added when a fragment is attached and removed once its result is
     * dispatched.
     */
    private static Map<Integer, IPermissionReqListener> mListenerMap = new HashMap();

    /**
     * Shows toasts for denials, informs and drops the listener, then removes the permission
     * fragment. If the results are empty, the listener is informed with false.
     */
    public static void dispatchPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode), permissions, grantResults}, null, changeQuickRedirect, true, "8cda7c74d7cff7a1d3605800ef915e81").isSupported) {
        } else {
            // Walks the shorter of the two arrays. A toast appears only for a denied permission
            // for which shouldShowRequestPermissionRationale returns false.
            for (int i = 0; i < permissions.length && i < grantResults.length; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    showGrantToast(activity.getApplicationContext(), permissions[i]);
                }
            }

            IPermissionReqListener listener = mListenerMap.get(requestCode);
            if (listener != null) {
                // Example: results {GRANTED, DENIED} report false at the second entry and leave
                // the loop, so the later branches are skipped.
                boolean isAllGranted = grantResults.length != 0;

                // The listener is called exactly once: false on the first denial or for empty
                // results, or true if every entry is granted.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;

                        listener.onPermissionRequest(false, permissions, grantResults);
                        break;
                    }
                }

                if (isAllGranted) {
                    listener.onPermissionRequest(true, permissions, grantResults);
                } else if (grantResults.length == 0) {
                    listener.onPermissionRequest(false, permissions, grantResults);
                }

                // Runs only when a listener was found; an unknown request code leaves the map
                // unchanged.
                mListenerMap.remove(requestCode);
            }

            // The fragment is removed whether or not a listener was found. commitAllowingStateLoss
            // lets this run after the activity saved its state, and executePendingTransactions
            // applies the removal at once, so the next request no longer finds the old fragment by
            // tag.
            FragmentManager fragmentManager = activity.getFragmentManager();
            Fragment prev = fragmentManager.findFragmentByTag(PERMISSION_FRAGMENT_TAG);
            if (prev != null) {
                fragmentManager.beginTransaction()
                        .remove(prev)
                        .commitAllowingStateLoss();
                try {
                    fragmentManager.executePendingTransactions();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检查权限&请求权限
     *
     * @param permissions 权限集合
     * @param listener    监听器
     */
    public static void requestPermissions(Activity activity, String[] permissions, IPermissionReqListener listener) {
        if (PatchProxy.proxy(new Object[]{activity, permissions, listener}, null, changeQuickRedirect, true, "13d2a330fa42fb78e6d218430bef2b3a").isSupported) {
        } else {
            // A null activity, or null or empty permissions, does nothing, and the listener is
            // never called.
            if (activity != null && permissions != null && permissions.length > 0) {
                ArrayList<String> nonGranted = new ArrayList<>();

                for (String permission : permissions) {
                    // Empty names are skipped; a permission whose check throws is treated as not
                    // granted.
                    if (!TextUtils.isEmpty(permission)) {
                        try {
                            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                                nonGranted.add(permission);
                            }
                        } catch (Exception e) {
                            nonGranted.add(permission);
                        }
                    }
                }

                if (!nonGranted.isEmpty()) {
                    ++sIncRequestCode;
                    // request code 0 is never requested by the fragment
                    if (sIncRequestCode > 255) {
                        sIncRequestCode = 1;
                    }

                    FragmentManager fragmentManager = activity.getFragmentManager();
                    PermissionFragment permissionFragment = (PermissionFragment) fragmentManager.findFragmentByTag(PERMISSION_FRAGMENT_TAG);
                    // If a permission fragment is already attached, no new request is issued, and
                    // the listener is told false, as for empty results.
                    if (permissionFragment == null) {
                        // The listener is stored before the fragment is added, so it is in place
                        // when the result is dispatched under this code.
                        mListenerMap.put(sIncRequestCode, listener);
                        // Only the permissions not yet granted go to the fragment, so the later
                        // result arrays cover just those.
                        permissionFragment = PermissionFragment.newInstance(sIncRequestCode, nonGranted);
                        fragmentManager.beginTransaction()
                                .add(permissionFragment, PERMISSION_FRAGMENT_TAG)
                                .commitAllowingStateLoss();
                        try {
                            fragmentManager.executePendingTransactions();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else if (listener != null) {
                        listener.onPermissionRequest(false, permissions, new int[0]);
                    }
                } else if (listener != null) {
                    // When everything is already granted, the listener gets true at once with a
                    // zero-filled array; 0 equals PackageManager.PERMISSION_GRANTED, so each entry
                    // reads as granted.
                    listener.onPermissionRequest(true, permissions, new int[permissions.length]);
                }

            }
        }
    }

    /**
     * 显示设置权限的toast
     *
     * @param context Context
     * @param permission 权限
     */
    public static void showGrantToast(Context context, String permission) {
        // Toasts only for camera and external storage read or write; other permissions and empty
        // names show nothing. The message strings are looked up by name through DynamicR at call
        // time.
        if (PatchProxy.proxy(new Object[]{context, permission}, null, changeQuickRedirect, true, "c8e34b13ddc06156cc02de8cdde592c4").isSupported) {
        } else if (TextUtils.isEmpty(permission)) {
        } else {
            if (Manifest.permission.CAMERA.equals(permission)) {
                Toast.makeText(context, context.getString(DynamicR.getResId("gsdk_webview_upload_permission_video", "string")), Toast.LENGTH_SHORT).show();
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                Toast.makeText(context, context.getString(DynamicR.getResId("gsdk_webview_upload_permission_file", "string")), Toast.LENGTH_SHORT).show();
            }

        }
    }
}
