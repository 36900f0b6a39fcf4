/*
 * Uploads log files in one multipart request to one of two collect URLs, chosen by this instance's
 * overseas flag. upload only wraps doUpload in a PriorityTask and hands it to
 * TaskScheduler.executePrimary. doUpload adds fixed form fields, one file part for each path in
 * params that exists, and the extra JSON. It then reads errno from the response: 200 calls
 * onSuccess, and any other value, a missing errno or a non-JSON reply calls onFailure with the raw
 * response text. An IOException calls onFailure with the exception message.
 */
package com.ralrino;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorLogUploader implements LogFileUploader {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Read inside doUpload when the task runs, so a change made between upload and execution still
     * affects that pending upload.
     */
    private boolean overseas = false;
    /**
     * Both URLs are static, so they are shared by every instance. Only the overseas flag is per
     * instance.
     */
    public static String collectUrl = "https://mon.collector.example/monitor/collect/c/logcollect";
    public static String overseasCollectUrl = "https://mon-overseas.collector.example/monitor/collect/c/logcollect";

    /**
     * @param overseas true为部署到海外，默认false
     */
    public void setOverseas(boolean overseas) {
        this.overseas = overseas;
    }

    /**
     * 上报国内域名
     */
    public static void setCollectUrl(String url) {
        if(PatchProxy.proxy(new Object[]{url},null,changeQuickRedirect,true,"fe867626de7b0966b55199f3cde33091").isSupported)
            return;
        // TextUtils.isEmpty is true for both null and "", so either input leaves the current URL
        // unchanged. The same rule applies to setOverseasCollectUrl.
        if (!TextUtils.isEmpty(url)) {
            collectUrl = url;
        }
    }

    /**
     * 海外域名
     */
    public static void setOverseasCollectUrl(String url) {
        if(PatchProxy.proxy(new Object[]{url},null,changeQuickRedirect,true,"17b3361c688a90be6a3aae4aa3cfc20f").isSupported)
            return;
        if (!TextUtils.isEmpty(url)) {
            overseasCollectUrl = url;
        }
    }

    @Override
    public void upload(@NonNull String aid, @NonNull String deviceId, @NonNull String file, @NonNull List<String> params, @NonNull String scene, @android.support.annotation.Nullable JSONObject extra, @android.support.annotation.Nullable LogUploadCallback callback) {
        if(PatchProxy.proxy(new Object[]{aid,deviceId,file,params,scene,extra,callback},this,changeQuickRedirect,false,"ac7b22d75a8e7f91e8fbc2ba311558b1").isSupported)
            return;
        // The arguments are captured by the anonymous task, so they must stay valid until the task
        // runs.
        TaskScheduler.getInstance().executePrimary(new PriorityTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,"041c3973c69ffaa93553220ebe356489").isSupported)
                    return;
                doUpload(aid, deviceId, file, params, scene, extra, callback);
            }
        });
    }

    private void doUpload(@NonNull String aid, @NonNull String deviceId, @NonNull String file, @NonNull List<String> params, @NonNull String scene, @android.support.annotation.Nullable JSONObject extra, @android.support.annotation.Nullable LogUploadCallback callback) {
        if(PatchProxy.proxy(new Object[]{aid, deviceId, file, params, scene, extra, callback},this,changeQuickRedirect,false,"65f0c728a41bf0e129de02ceb2e0d44f").isSupported)
            return;
        try {
            // The URL is chosen at execution time from the current static values and the overseas
            // flag. The request body is written in UTF-8.
            MultipartRequest multipartRequest = new MultipartRequest(overseas ? overseasCollectUrl : collectUrl, "UTF-8", false);
            multipartRequest.addFormField("aid", aid);
            multipartRequest.addFormField("device_id", deviceId);
            multipartRequest.addFormField("os", "Android");
            multipartRequest.addFormField("process_name", "main");

            // Paths that don't exist on disk are skipped without notice. If none exist, the
            // request still goes out with only the form fields and the JSON part.
            for (String path : params) {
                File param = new File(path);
                if (!param.exists()) {
                    continue;
                }

                // Each file part gets its own header map. logtype carries the file argument, scene
                // carries the scene, and env always carries the name params.txt. The part is named
                // after the file's own name.
                Map<String, String> headers = new HashMap<>();
                headers.put("logtype", file);
                headers.put("scene", scene);
                headers.put("env", "params.txt");
                multipartRequest.addFilePart(param.getName(), param, headers);
            }

            multipartRequest.addJsonPart(extra);
            String result = multipartRequest.finish();
            // code stays -1 when the reply can't be parsed or has no errno, and that is reported
            // as a failure. For example, {"errno":200} leads to onSuccess, while {"errno":500}
            // leads to onFailure with that whole text.
            int code = -1;
            try {
                JSONObject response = new JSONObject(result);
                code = response.optInt("errno", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (callback != null) {
                if (code == 200) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(result);
                }
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }
    }
}
