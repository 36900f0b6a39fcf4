/*
 * Exposes two bridge calls to a calling page, one that opens an image gallery from a list of URIs
 * and one that saves an image from a URL. Every method first passes its arguments to PatchProxy
 * with its own numeric id, and when the proxy reports isSupported its result replaces the method
 * body. gallery returns its outcome at once, while saveImage returns nothing and delivers the
 * result later through activity.setListener from the save callback. gallery builds the URI list in
 * openGallery, which hands it to showGallery and then to the shared galleryLauncher.
 */
package com.ralrino;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryBridgeModule extends GalleryBridgeBase {
    private static final String TAG = GalleryBridgeModule.class.getSimpleName();
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One launcher instance is created with the module and reused for every gallery call.
     */
    private ImageGalleryLauncher galleryLauncher = new ImageGalleryLauncher();

    /**
     * Returns success even when nothing opened, so callers must read "code": 1 means the gallery
     * was shown, 0 means no URIs or a failure inside openGallery.
     */
    @Override
    @NotNull
    public BridgeResult gallery(ActivityHolder activity, JSONObject params) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, params}, this, changeQuickRedirect, false, 6381);
        if (proxy.isSupported) {
            return (BridgeResult) proxy.result;
        }
        JSONObject resultObj = new JSONObject();
        Activity ctx = activity.getActivity();
        // Without an Activity there is no context to launch from, so the call ends with an error
        // result.
        if (ctx == null) {
            return BridgeResult.factory.error("Activity is null", resultObj);
        }
        try {
            boolean success = openGallery(ctx, params);
            if (success) {
                resultObj.put("code", 1);
            } else {
                resultObj.put("code", 0);
            }
        } catch (Exception e) {
        }
        return BridgeResult.factory.success(resultObj, "success");
    }

    /**
     * The result is asynchronous: it reaches the caller only through activity.setListener, once
     * ImageSaver invokes the callback.
     */
    @BridgeMethod(value = "saveImage")
    @NotNull
    public void saveImage(@BridgeActivity ActivityHolder activity, @BridgeParam("__all_params__") JSONObject params) {
        if (PatchProxy.proxy(new Object[]{activity, params}, this, changeQuickRedirect, false, 6382).isSupported) {
            return;
        }
        JSONObject resultObj = new JSONObject();
        Activity ctx = activity.getActivity();
        if (ctx == null) {
            activity.setListener(BridgeResult.factory.error("Activity is null", resultObj));
            return;
        }
        ImageSaver.saveImage(ctx, params.optString("url"), params.optBoolean("show_toast"), (success, file) -> {
            // The callback has its own proxy id, so it can be replaced separately from saveImage
            // itself.
            if (PatchProxy.proxy(new Object[]{resultObj, activity, new Byte(success ? (byte) 1 : (byte) 0), file}, null, changeQuickRedirect, true, 6385).isSupported) {
                return;
            }
            if (success) {
                try {
                    resultObj.put("code", 1);
                    // On success the saved file's absolute path is added next to code 1.
                    resultObj.put("path", file.getAbsoluteFile());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.setListener(BridgeResult.factory.success(resultObj, "success"));
                return;
            }
            try {
                resultObj.put("code", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            activity.setListener(BridgeResult.factory.error("fail", resultObj));
        });
    }

    /**
     * Returns true only when at least one URI was collected and handed to showGallery.
     */
    private boolean openGallery(Context ctx, JSONObject params) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ctx, params}, this, changeQuickRedirect, false, 6383);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        try {
            int index = params.optInt("index", 0);
            List<Uri> uriList = new ArrayList<>();
            JSONArray imageList = params.optJSONArray("images");
            if (imageList != null && imageList.length() > 0) {
                int length = imageList.length();
                for (int i = 0; i < length; i++) {
                    uriList.add(Uri.parse(imageList.getString(i)));
                }
            }
            JSONArray imageFileList = null;
            // "image_list" is read only when "images" yields no URIs, so "images" wins when both
            // are present.
            if (uriList.isEmpty()) {
                imageFileList = params.optJSONArray("image_list");
                for (int i = 0; imageFileList != null && i < imageFileList.length(); i++) {
                    uriList.add(Uri.parse(imageFileList.getString(i)));
                }
            }
            // An out-of-range index falls back to the first image; for example, index 5 with 3
            // URIs becomes 0, and so does -1.
            if (index < 0 || index >= uriList.size()) {
                index = 0;
            }
            boolean opned = true;
            if (!uriList.isEmpty()) {
                showGallery(ctx, uriList, index);
            } else {
                opned = false;
            }
            return opned;
        } catch (Exception e) {
            if (Logger.debug()) {
                Logger.d(TAG, "call gallery fail: " + e);
            }
            return false;
        }
    }

    private void showGallery(Context ctx, List<Uri> uriList, int index) {
        if (PatchProxy.proxy(new Object[]{ctx, uriList, new Integer(index)}, this, changeQuickRedirect, false, 6384).isSupported) {
            return;
        }
        // The list is checked again here because this method does not rely on openGallery having
        // filtered it.
        if (uriList != null && !uriList.isEmpty()) {
            galleryLauncher.openGallery(ctx, uriList, index);
        }
    }
}
