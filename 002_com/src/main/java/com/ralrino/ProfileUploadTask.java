/*
 * A Runnable that POSTs a JSON body to a URL with an X-APIKEY header through AppLog's network
 * client, then reports the outcome on the main thread. With no network it posts ResultReporter
 * with code 0. If the request throws, it posts ResultReporter with code 1. Otherwise it posts
 * SuccessNotifier, which calls the callback's onSuccess.
 */
package com.ralrino;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.profile.UserProfileCallback;

import java.util.HashMap;

public class ProfileUploadTask implements Runnable {
    /**
     * Bound to the main looper, so callbacks run on the main thread whichever thread runs this
     * task.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Context context;
    /**
     * API Key
     */
    public String apiKey;
    /**
     * URL
     */
    public String url;
    /**
     * body
     */
    public String body;
    /**
     * 回调参数
     */
    public final UserProfileCallback callback;

    public ProfileUploadTask(String url, String apiKey, String body, UserProfileCallback callback1, Context context) {
        this.url = url;
        this.apiKey = apiKey;
        this.body = body;
        this.callback = callback1;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                //失败类型：网络原因失败
                mainHandler.post(new ResultReporter(this, 0));
                return;
            }
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("Content-Type", "application/json");
            headerMap.put("X-APIKEY", this.apiKey);
            // Success means only that post returned without throwing; its return value is not
            // checked. A null body throws here and is reported as code 1.
            AppLog.getNetClient().post(this.url, this.body.getBytes(), headerMap);
            //回调  成功的
            mainHandler.post(new SuccessNotifier(this));
        }catch (Throwable throwable) {
            throwable.printStackTrace();
            //失败类型：网络请求失败
            mainHandler.post(new ResultReporter(this, 1));
        }
    }

}
