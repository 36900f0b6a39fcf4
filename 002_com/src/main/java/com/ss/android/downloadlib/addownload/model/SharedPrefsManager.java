/*
 * Stores NativeDownloadModel records in one private SharedPreferences file, keyed by the model id
 * as a decimal string with the model's JSON as the value. A second file keeps a map from file path
 * to URL. Reads run at once on the caller's thread. Model saves and removals are posted as CPU
 * tasks to DownloadComponentManager and committed with apply, so a read right after a save may not
 * yet see it. getNativeModelIds builds the same string keys that removeNativeDownloadModels
 * expects. Both files are opened through GlobalInfo.getContext(), which must be set before any
 * call.
 */
package com.ss.android.downloadlib.addownload.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.DownloadComponentManager;
import com.ss.android.downloadlib.addownload.GlobalInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SharedPrefsManager {

    /**
     * The holder class is initialized on its first access, so INSTANCE is created lazily on the
     * first getInstance call.
     */
    public static class SingleTonHolder {
        private SingleTonHolder() {
        }

        private static SharedPrefsManager INSTANCE = new SharedPrefsManager();
    }

    public static SharedPrefsManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    private SharedPrefsManager() {
    }

    private SharedPreferences getDownloadModelSp() {
        return GlobalInfo.getContext().getSharedPreferences("sp_ad_download_event", Context.MODE_PRIVATE);
    }

    private SharedPreferences getAntiMiSp() {
        return GlobalInfo.getContext().getSharedPreferences("sp_a_b_c", Context.MODE_PRIVATE);
    }

    NativeDownloadModel getNativeDownloadModel(long downloadId) {
        // The id is written in decimal, the same form that saveNativeDownloadModels uses as the
        // key; for example, 42 looks up "42".
        return getNativeDownloadModel(String.valueOf(downloadId));
    }

    NativeDownloadModel getNativeDownloadModel(String adIdStr) {
        if (TextUtils.isEmpty(adIdStr)) {
            return null;
        }
        NativeDownloadModel model = null;
        // Malformed JSON or an exception thrown by fromJson is logged and swallowed, so the caller
        // gets null, just as for a missing key.
        try {
            String jsonStr = getDownloadModelSp().getString(adIdStr, "");
            if (!TextUtils.isEmpty(jsonStr)) {
                model = NativeDownloadModel.fromJson(new JSONObject(jsonStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    @NonNull
    ConcurrentHashMap<Long, NativeDownloadModel> getAllNativeDownloadModels() {
        ConcurrentHashMap<Long, NativeDownloadModel> downloadModelConcurrentHashMap = new ConcurrentHashMap<>();
        Map<String, String> all = (Map<String, String>) getDownloadModelSp().getAll();
        if (all == null) {
            return downloadModelConcurrentHashMap;
        }
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // A key that is not numeric throws NumberFormatException, which is caught so only that
            // entry is skipped. Ids of zero or below and null models are also dropped; for
            // example, a key of "0" never appears in the result.
            try {
                long mId = Long.valueOf(entry.getKey());
                NativeDownloadModel model = NativeDownloadModel.fromJson(new JSONObject(String.valueOf(entry.getValue())));
                if (mId > 0 && model != null) {
                    downloadModelConcurrentHashMap.put(mId, model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return downloadModelConcurrentHashMap;
    }

    public void saveNativeDownloadModel(NativeDownloadModel nativeDownloadModel) {
        final List<NativeDownloadModel> list = new ArrayList<>();
        list.add(nativeDownloadModel);
        saveNativeDownloadModels(list);

    }

    /**
     * The lock covers only the submission; the write itself runs later on the task thread. The
     * task iterates the caller's collection when it runs, so the collection must not change after
     * this call.
     */
    public synchronized void saveNativeDownloadModels(final Collection<NativeDownloadModel> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        DownloadComponentManager.getInstance().submitCPUTask(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = getDownloadModelSp().edit();
                for (NativeDownloadModel nativeDownloadModel : models) {
                    // Null models and id 0 are skipped, since "0" would never be read back by
                    // getAllNativeDownloadModels.
                    if (nativeDownloadModel == null || nativeDownloadModel.getId() == 0) {
                        continue;
                    }
                    editor.putString(String.valueOf(nativeDownloadModel.getId()),
                            nativeDownloadModel.toJson().toString());

                }
                // All puts in the batch go into a single apply, so they land together and are
                // written to disk in the background.
                editor.apply();
            }
        }, true);
    }

    /**
     * Returns null, not an empty list, for null or empty input. removeNativeDownloadModels treats
     * null as a no-op, so the result can be passed straight to it. Null models add no id.
     */
    public static List<String> getNativeModelIds(List<NativeDownloadModel> nativeDownloadModels) {
        if (nativeDownloadModels == null || nativeDownloadModels.isEmpty()) {
            return null;
        }
        List<String> adIdStrs = new ArrayList<>();
        for (NativeDownloadModel model : nativeDownloadModels) {
            if (model == null) {
                continue;
            }
            adIdStrs.add(String.valueOf(model.getId()));
        }
        return adIdStrs;
    }

    public void removeNativeDownloadModels(final List<String> adIdStrs) {
        if (adIdStrs == null || adIdStrs.isEmpty()) {
            return;
        }
        DownloadComponentManager.getInstance().submitCPUTask(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = getDownloadModelSp().edit();
                for (String adIdStr : adIdStrs) {
                    editor.remove(adIdStr);
                }
                editor.apply();
            }
        }, true);
    }

    /**
     * A path that is not stored gives "" rather than null; only an empty filePath returns null.
     */
    public String getM1OpenUrl(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String openUrl = null;
        try {
            openUrl = getAntiMiSp().getString(filePath, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return openUrl;
    }

    public void saveM1OpenUrl(String filePath, String openUrl) {
        // An empty path or URL is ignored, so this method cannot clear a stored URL.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(openUrl)) {
            return;
        }
        try {
            // Unlike the model saves, this edit is made directly on the caller's thread.
            getAntiMiSp().edit().putString(filePath, openUrl).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
