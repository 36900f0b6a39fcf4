package com.ralrino;

import android.content.Context;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.LocationTrace;
import com.bytedance.bdlocation.service.SystemBaseLocationImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Upload locations
 */
public class LocationUploader implements LocationTaskCallback {
    private static final String TAG = "BDLocation_Upload";

    /**
     * Process-wide flag set by the scheduler before submitting an uploader; this class never
     * clears it.
     */
    private static volatile boolean uploading = false;

    private BDLocationClient client;
    private Context mContext;
    private boolean firstStart = true;
    /**
     * A single thread runs uploads one after another, away from the handler thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean cancelled;

    public LocationUploader(Context context) {
        this.mContext = context;
        client = new BDLocationClient(TAG);
        client.setLocationMode(2);
        // Max cache time equals the upload interval, so a location no older than one interval can
        // be reused.
        client.setMaxCacheTime(getDelayMs());
    }

    public static boolean isUploading() {
        return uploading;
    }

    public synchronized static void setUploading(boolean uploading) {
        LocationUploader.uploading = uploading;
    }

    @Override
    public long getDelayMs() {
        return BDLocationConfig.getUploadInterval();
    }

    @Override
    public void onStart() {
        // Reset on every start, so a run after onCancel proceeds again.
        cancelled = false;
        // The first start only clears firstStart unless report-at-start is on.
        if (firstStart && !BDLocationConfig.isReportAtStart()) {
            firstStart = false;
            return;
        }
        firstStart = false;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    @Override
    public void onCancel() {
        cancelled = true;
    }

    @Override
    public void onTrace(LocationTrace trace) {

    }

    private void upload() {
        // Checked when the queued run begins; an upload already past this point still completes.
        if (cancelled) {
            return;
        }

        try {
            BDLocation location = client.getLocation();
            SystemBaseLocationImpl.getAndUploadLocation(location, mContext);
        } catch (Exception e) {
            LogUtil.error(TAG, e);
        }
    }
}
