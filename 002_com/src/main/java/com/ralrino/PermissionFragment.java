/*
 * Headless fragment that carries out one runtime permission request for PermissionHelper.
 * newInstance stores the request code and the permission list in the fragment's arguments.
 * onCreate reads them back and calls requestPermissions on API 23 and above.
 * onRequestPermissionsResult passes the outcome, with the hosting activity, to
 * PermissionHelper.dispatchPermissionResult, which informs the listener and removes the fragment.
 */
package com.ralrino;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String KEY_REQUEST_CODE = "key_request_code";
    private static final String KEY_PERMISSIONS = "key_permissions";

    public static PermissionFragment newInstance(int requestCode, ArrayList<String> permissions) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions}, null, changeQuickRedirect, true, "2413db502fba845c0c02c70ab5553d46");
        if (proxyResult.isSupported) {
            return (PermissionFragment) proxyResult.result;
        } else {
            PermissionFragment permissionFragment = new PermissionFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("key_request_code", requestCode);
            bundle.putStringArrayList("key_permissions", permissions);
            permissionFragment.setArguments(bundle);
            return permissionFragment;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "efc9e7ec2e44d6d6509dc268098cd664").isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Below API 23 no request is made, since runtime permission requests start with that
        // level.
        if (bundle != null && Build.VERSION.SDK_INT >= 23) {
            int requestCode = bundle.getInt("key_request_code", 0);
            List<String> nonGrantedList = bundle.getStringArrayList("key_permissions");
            // A request code of 0, which is also the default when the key is missing, or a missing
            // list skips the request, so no result callback comes for it.
            if (requestCode != 0 && nonGrantedList != null) {
                this.requestPermissions((String[])nonGrantedList.toArray(new String[0]), requestCode);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, "6bd7ab87fab80bb811ce99d5a05052a0").isSupported) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // getActivity() must still return the host here, because the helper uses it for toasts and
        // to find and remove this fragment.
        PermissionHelper.dispatchPermissionResult(this.getActivity(), requestCode, permissions, grantResults);
    }
}
