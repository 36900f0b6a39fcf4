package com.ss.android.downloadlib.addownload.manager;

import android.os.AsyncTask;

import com.ss.android.downloadlib.addownload.model.DownloadInstallInfo;
import com.ss.android.downloadlib.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

/** Looks up each app's install state off the main thread and hands the results to the callback. */
public class DownloadInstallHelper extends AsyncTask<Void, Void, List<DownloadInstallInfo>> {
    public interface DownloadInstallCallback {
        void onResult(List<DownloadInstallInfo> result);
    }

    private final List<DownloadInstallInfo> mInfos;
    private final DownloadInstallCallback mCallback;

    public DownloadInstallHelper(List<DownloadInstallInfo> infos, DownloadInstallCallback callback) {
        mInfos = infos;
        mCallback = callback;
    }

    @Override
    protected List<DownloadInstallInfo> doInBackground(Void... voids) {
        List<DownloadInstallInfo> result = new ArrayList<>();
        if (mInfos == null) {
            return result;
        }
        for (DownloadInstallInfo info : mInfos) {
            if (info == null || info.getPackageName() == null) {
                continue;
            }
            DownloadInstallInfo state = ToolUtils.getInstalledAppInfo(info.getPackageName(), info.getVersionCode(),
                    info.getVersionName() == null ? "" : info.getVersionName());
            info.setInstallStatus(state.getInstallStatus());
            result.add(info);
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<DownloadInstallInfo> result) {
        if (mCallback != null) {
            mCallback.onResult(result);
        }
    }
}
