/*
 * Keeps process-wide registries, keyed by a long id, of download models, event configs,
 * controllers and native download models. The first three live only in memory, while native models
 * are also kept in SharedPrefsManager: init loads them on a CPU task, and puts and removals write
 * through to storage. Native lookups by package, url, download info or info id scan all values one
 * by one. getModelBox gathers the per-id objects, with defaults where none was registered.
 */
package com.ss.android.downloadlib.addownload.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.SimpleDownloadController;
import com.ss.android.download.api.download.SimpleDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.DownloadComponentManager;
import com.ss.android.downloadlib.utils.ToolUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ModelManager {

    /**
     * The instance is built when this holder class is first initialised, on the first getInstance
     * call; JVM class initialisation makes that happen once.
     */
    public static class SingleTonHolder {
        private SingleTonHolder() {}

        private static ModelManager INSTANCE = new ModelManager();
    }

    public static ModelManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * Volatile so the unlocked first check in init sees a true written under the lock by another
     * thread.
     */
    private volatile boolean init = false;

    private final ConcurrentHashMap<Long, DownloadModel> models;

    private final ConcurrentHashMap<Long, DownloadEventConfig> eventConfigs;

    private final ConcurrentHashMap<Long, DownloadController> controllers;

    private final ConcurrentHashMap<Long, NativeDownloadModel> nativeModels;

    private ModelManager() {
        models = new ConcurrentHashMap<>();
        eventConfigs = new ConcurrentHashMap<>();
        controllers = new ConcurrentHashMap<>();
        nativeModels = new ConcurrentHashMap<>();
    }

    /**
     * Loading runs asynchronously, so native lookups made before the task finishes see only models
     * put meanwhile. The double-checked flag means repeated calls load storage only once. Loaded
     * entries replace any in-memory entry with the same id.
     */
    public void init() {
        DownloadComponentManager.getInstance().submitCPUTask(new Runnable() {
            @Override
            public void run() {
                if (!init) {
                    synchronized (ModelManager.class) {
                        if (!init) {
                            nativeModels.putAll(SharedPrefsManager.getInstance().getAllNativeDownloadModels());
                            init = true;
                        }
                    }
                }
            }
        }, true);
    }

    public void addDownloadModel(DownloadModel model) {
        if (model != null) {
            models.put(model.getId(), model);
            // The deep link, when present, is stamped with the model's id and package name at
            // registration.
            if (model.getDeepLink() != null) {
                model.getDeepLink().setId(model.getId());
                model.getDeepLink().setPackageName(model.getPackageName());
            }
        }
    }

    /**
     * A null config is ignored, so any config already stored for that id stays in place.
     */
    public void addDownloadEventConfig(long id, DownloadEventConfig event) {
        if (event != null) {
            eventConfigs.put(id, event);
        }
    }

    /**
     * A null controller is ignored, so an existing entry for the id is kept rather than cleared.
     */
    public void addDownloadController(long id, DownloadController controlller) {
        if (controlller != null) {
            controllers.put(id, controlller);
        }
    }

    /**
     * Synchronized like the remove methods, so memory and storage change together for each call; a
     * model with an existing id overwrites it in both.
     */
    public synchronized void putNativeModel(NativeDownloadModel model) {
        if (model == null) {
            return;
        }
        {
            nativeModels.put(model.getId(), model);
            SharedPrefsManager.getInstance().saveNativeDownloadModel(model);
        }
    }

    public DownloadModel getDownloadModel(long id) {
        return models.get(id);
    }

    public DownloadEventConfig getDownloadEventConfig(long id) {
        return eventConfigs.get(id);
    }

    public DownloadController getDownloadController(long id) {
        return controllers.get(id);
    }

    public NativeDownloadModel getNativeDownloadModel(long id) {
        return nativeModels.get(id);
    }

    /**
     * Returns the live map itself, so callers' changes alter the registry directly.
     */
    public ConcurrentHashMap<Long, NativeDownloadModel> getAllNativeModels() {
        return nativeModels;
    }

    /**
     * Returns the first match in the map's unspecified iteration order, so with duplicate package
     * names which model wins is not fixed. A null or empty name gives null.
     */
    public NativeDownloadModel getNativeModelByPkg(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        for (NativeDownloadModel model : nativeModels.values()) {
            if (model != null && pkg.equals(model.getPackageName())) {
                return model;
            }
        }
        return null;
    }

    public NativeDownloadModel getNativeModelByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (NativeDownloadModel model : nativeModels.values()) {
            if (model != null && url.equals(model.getDownloadUrl())) {
                return model;
            }
        }
        return null;
    }

    /**
     * Tries three keys in priority order: the id inside the info's extra JSON, then the downloader
     * id, then the url. For extra {"extra":42}, the model with id 42 is returned if registered;
     * otherwise matching falls through. TextUtils.equals lets a null info url match a model whose
     * url is null.
     */
    public NativeDownloadModel getNativeModelByInfo(DownloadInfo info) {
        if (info == null) {
            return null;
        }
        // the info's extra JSON may carry the native model id
        if (!TextUtils.isEmpty(info.getExtra())) {
            try {
                JSONObject jsonObject = new JSONObject(info.getExtra());
                long extra = ToolUtils.optLong(jsonObject, "extra");
                // A value of zero or below skips the JSON stage entirely.
                if (extra > 0) {
                    for (NativeDownloadModel model : nativeModels.values()) {
                        if (model != null && model.getId() == extra) {
                            return model;
                        }
                    }
                }
            } catch (Exception e) {
                // A malformed extra string is only printed; the id and url stages still run.
                e.printStackTrace();
            }
        }

        for (NativeDownloadModel model : nativeModels.values()) {
            if (model != null && model.getDownloadId() == info.getId()) {
                return model;
            }
        }
        for (NativeDownloadModel model : nativeModels.values()) {
            if (model != null && TextUtils.equals(model.getDownloadUrl(), info.getUrl())) {
                return model;
            }
        }
        return null;
    }

    public NativeDownloadModel getNativeModelByInfoId(int infoId) {
        for (NativeDownloadModel model : nativeModels.values()) {
            if (model != null && model.getDownloadId() == infoId) {
                return model;
            }
        }
        return null;
    }

    /**
     * Never returns null: event and controller fall back to simple defaults, but model stays null
     * when none was registered.
     */
    @NonNull
    public ModelBox getModelBox(long id) {
        ModelBox box = new ModelBox();
        box.id = id;
        box.model = getDownloadModel(id);
        box.event = getDownloadEventConfig(id);
        if (box.event == null) {
            box.event = new SimpleDownloadEventConfig();
        }
        box.controller = getDownloadController(id);
        if (box.controller == null) {
            box.controller = new SimpleDownloadController();
        }
        return box;
    }

    /**
     * Native models, in memory and in storage, are left untouched here.
     */
    public void removeMemoryCaches(long id) {
        models.remove(id);
        eventConfigs.remove(id);
        controllers.remove(id);
    }

    /**
     * Every native model whose url matches has its package name changed in place; those models are
     * returned keyed by id. Stored copies in SharedPrefsManager are not rewritten by this method.
     * Empty url or package gives an empty map.
     */
    @NonNull
    public Map<Long, NativeDownloadModel> correctNativeModelsPkgName(String url, String pkgName) {
        Map<Long, NativeDownloadModel> correctModels = new HashMap<>();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pkgName)) {
            return correctModels;
        }

        for (NativeDownloadModel model : nativeModels.values()) {
            if (model != null && TextUtils.equals(model.getDownloadUrl(), url)) {
                model.setPackageName(pkgName);
                correctModels.put(model.getId(), model);
            }
        }
        return correctModels;
    }

    /**
     * Only AdDownloadModel instances are updated; other DownloadModel types sharing the url keep
     * their package name.
     */
    public void correctModelsPkgName(String url, String pkgName) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pkgName)) {
            return ;
        }

        for (DownloadModel model : models.values()) {
            if (model instanceof AdDownloadModel && TextUtils.equals(model.getDownloadUrl(), url)) {
                AdDownloadModel adDownloadModel = (AdDownloadModel)model;
                adDownloadModel.setPackageName(pkgName);
            }
        }
    }

    /**
     * Storage entries are deleted first, using the ids SharedPrefsManager derives from the list,
     * then each model leaves the in-memory map.
     */
    public synchronized void removeNativeModels(List<NativeDownloadModel> list) {
        SharedPrefsManager.getInstance().removeNativeDownloadModels(SharedPrefsManager.getNativeModelIds(list));
        for (NativeDownloadModel model : list) {
            nativeModels.remove(model.getId());
            model = null;
        }
    }

    /**
     * Ids are turned into strings for the storage call, which runs once after all in-memory
     * removals.
     */
    public synchronized void removeNativeModelsById(List<Long> idList) {
        List<String> stringIdList = new ArrayList<>();
        for (Long id : idList) {
            stringIdList.add(String.valueOf(id));
            nativeModels.remove(id);
        }
        SharedPrefsManager.getInstance().removeNativeDownloadModels(stringIdList);
    }


    /**
     * Java locks are reentrant, so calling the synchronized removeNativeModels while holding this
     * lock does not block.
     */
    public synchronized void removeNativeModel(NativeDownloadModel model) {
        List<NativeDownloadModel> list = new ArrayList<>();
        list.add(model);
        removeNativeModels(list);
    }

}
