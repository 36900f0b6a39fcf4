package com.ss.android.downloadlib.event;

import android.util.Log;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

import org.json.JSONObject;

/** The ad download events, written to the log. */
public class AdEventHandler {
    private static final String TAG = "AdEvent";
    private static final AdEventHandler sInstance = new AdEventHandler();

    public static AdEventHandler getInstance() {
        return sInstance;
    }

    public void sendClickEvent(long adId, int type) {
        Log.i(TAG, "click ad " + adId + " type " + type);
    }

    public void sendQuickAppEvent(long adId, boolean success, int type) {
        Log.i(TAG, "quick app ad " + adId + (success ? " opened" : " failed") + " type " + type);
    }

    public void sendEvent(String tag, String label, JSONObject extJson, DownloadModel model,
                          DownloadEventConfig eventConfig, DownloadController controller) {
        Log.i(TAG, tag + " " + label + (model != null ? " ad " + model.getId() : "") + (extJson != null ? " " + extJson : ""));
    }
}
