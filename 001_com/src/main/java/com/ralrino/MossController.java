/*
 * Singleton that owns the current list of patch fetch infos and drives a MossExecutor over them.
 * applyConfig loads the saved infos and passes them to startMoss. RemoteMossFetcher later delivers
 * server infos through onRemoteInfos, which also ends in startMoss. startMoss unloads patches
 * whose info dropped out, carries applied state over for kept infos, persists the new list, and
 * builds and starts a fresh executor. While an executor is still running, the request is re-posted
 * to the main thread every three seconds. Callbacks from the executor and the fetcher are fanned
 * out to listeners under the mListeners lock.
 */
package com.ralrino;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchExecutor;
import com.meituan.robust.PatchedClassInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class MossController implements RemoteMossFetcher.RemoteCallback, MossHandler.Callback {
    private static final int MSG_FETCH = 1000;
    private static final int CONNECT_TIMEOUT = 60000;
    private static final int IO_TIMEOUT = 60000;
    private volatile static MossController instance;
    private volatile MossExecutor executor = null;
    private String fetchKey;
    private Context mContext;
    /**
     * Holds the infos applied most recently. startMoss replaces the list wholesale, and the
     * onPatchResult callback updates its entries in place.
     */
    private List<MossFetchInfo> fetchInfos = new ArrayList<>();
    private final List<MossListener> mListeners = new ArrayList<>();
    private final MossHandler handler;

    /**
     * Uses double-checked locking on the volatile instance. The context from the first call is
     * kept, and contexts passed later are ignored.
     */
    public static MossController getInstance(Context context) {
        if (instance == null) {
            synchronized (MossController.class) {
                if (instance == null) {
                    instance = new MossController(context);
                }
            }
        }
        return instance;
    }

    private MossController(Context context) {
        this.mContext = context;
        // The handler runs on the main looper, so delayed MSG_FETCH retries run startMoss on the
        // main thread.
        this.handler = new MossHandler(Looper.getMainLooper(), this);
    }

    /**
     * Does nothing when the context, version code or app key is empty. Otherwise it records the
     * key used by the executor and by clearMoss, then applies the infos that MossStorage saved
     * earlier.
     */
    public void applyConfig(@NonNull String versionCode, @NonNull String appKey) {
        if (mContext == null || TextUtils.isEmpty(versionCode) || TextUtils.isEmpty(appKey)) {
            return;
        }

        fetchKey = appKey;
        //保存sdk的版本号
        MossStorage.setUpdateVersionCode(versionCode);

        List<MossFetchInfo> infos = MossStorage.loadFetchInfos(mContext);
        startMoss(infos);
    }

    /**
     * Wipes the stored fetch infos and the patch data for the current fetchKey. startMoss calls it
     * when a non-empty list is replaced by an empty one.
     */
    public void clearMoss() {
        Log.e(LogTags.TAG, "crashed for too many times. clearMoss now.");
        MossStorage.clearStorage(mContext);
        PatchUtils.clearData(fetchKey);
    }

    /**
     * Returns true only once an executor exists and has stopped running, so it returns false until
     * the first successful startMoss.
     */
    public boolean isIdle() {
        if (fetchInfos != null && executor != null && !executor.isRunning()) {
            return true;
        }
        return false;
    }

    public void addListener(MossListener l) {
        synchronized (mListeners) {
            mListeners.add(l);
        }
    }

    public void removeListener(MossListener l) {
        synchronized (mListeners) {
            mListeners.remove(l);
        }
    }

    /**
     * Synchronized, so calls from the main-thread handler and from the fetcher thread apply lists
     * one at a time. A null list is ignored, while an empty list is a real update that clears the
     * existing patches.
     */
    private synchronized void startMoss(List<MossFetchInfo> infos) {
        if (infos == null) {
            Log.w(LogTags.TAG, "fetchInfos is null. just ignore it.");
            return;
        }

        //如果正在执行就延时干等
        if (executor != null && executor.isRunning()) {
            // The infos travel in a FetchMessage. handleMsg calls startMoss again after 3000 ms,
            // and this repeats every three seconds for as long as the executor keeps running.
            Message msg = handler.obtainMessage(MSG_FETCH);
            FetchMessage fetchMessage = new FetchMessage();
            fetchMessage.infos = infos;
            msg.obj = fetchMessage;
            handler.sendMessageDelayed(msg, 3 * 1000L);
            return;
        }

        Log.d(LogTags.TAG, "start Moss, newFetchInfos=" + infos);
        try {
            //先卸载
            for (MossFetchInfo oldInfo : fetchInfos) {
                if (!infos.contains(oldInfo)) {
                    invalidateMoss(oldInfo);
                }
            }

            //补充状态保存
            for (MossFetchInfo infoNew : infos) {
                for (MossFetchInfo infoOld : fetchInfos) {
                    if (infoNew.equals(infoOld)) {
                        //需要判断下是否已经成功了
                        infoNew.setAppliedSuccess(infoOld.isAppliedSuccess());
                        infoNew.setPatchedClasses(infoOld.getPatchedClasses());
                    }
                }
            }

            // Example: the old list has two infos and the server returns an empty array. Both
            // infos are invalidated above, and then all stored patch data is cleared here.
            if (!PatchUtils.isEmpty(fetchInfos)
                    && PatchUtils.isEmpty(infos)) {
                //如果之前有新配表有，当前没有了，这里要清理补丁内容
                clearMoss();
            }

            // The list is replaced and persisted before the executor is built, so a failure while
            // building still leaves the new list as current.
            fetchInfos = infos;
            MossStorage.saveFetchInfos(mContext, infos);

            executor = new MossExecutor.MossExecutorBuilder(mContext)
                    .setInfoProvider(new MossInfoProvider() {
                        @Override
                        public List<MossFetchInfo> getFetchInfos() throws Exception {
                            return infos;
                        }
                    })
                    .setDownloader(new MossDownloader() {
                        @Override
                        protected DownloadClient getDownloadClient() {
                            // Each download uses 60 s connect and read timeouts and retries on
                            // connection failure.
                            DownloadClient.Builder builder = new DownloadClient.Builder();
                            //超时时间
                            builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
                            builder.readTimeout(IO_TIMEOUT, TimeUnit.MILLISECONDS);
                            builder.retryOnConnectionFailure(true);
                            return builder.build();
                        }
                    })
                    .setPatchListener(new PatchListener() {
                        @Override
                        public void onError(int code, String info) {
                            synchronized (mListeners) {
                                for (MossListener l : mListeners) {
                                    if (l != null) {
                                        l.onError(code, info);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onPatchResult(boolean isPatchSuccess, Patch patch) {
                            synchronized (mListeners) {
                                for (MossListener l : mListeners) {
                                    if (l != null) {
                                        l.onPatchResult(isPatchSuccess, patch);
                                    }
                                }
                            }

                            // Marks every current info with a matching md5, so the applied state
                            // and class list survive into the next startMoss. This reads the
                            // fetchInfos field at callback time, so it matches against whichever
                            // list is current then.
                            if (patch.isAppliedSuccess()) {
                                //如果成功了，这里可以保存一下状态
                                for (MossFetchInfo info : fetchInfos) {
                                    if (info.getMd5().equals(patch.getMd5())) {
                                        info.setAppliedSuccess(true);
                                        info.setPatchedClasses(patch.getPatchedClasses());
                                    }
                                }
                            }
                        }

                        @Override
                        public void log(String message) {
                            synchronized (mListeners) {
                                for (MossListener l : mListeners) {
                                    if (l != null) {
                                        l.onLog(message);
                                    }
                                }
                            }
                        }
                    })
                    .setAppKey(fetchKey)
                    .build();

            //子线程中执行
            executor.start();
            executor.setRunAtOnce(true);
            Log.d(LogTags.TAG, "MossManager：invoke MossExecutor succeed. newFetchInfos=" + infos);
        } catch (Throwable e) {
            Log.e(LogTags.TAG, "MossManager：invoke MossExecutor failed. newFetchInfos=" + infos, e);

        }
    }

    /**
     * Loads each recorded patched class through PatchExecutor's class loader and nulls its
     * ChangeQuickRedirect field through ReflectUtils. An info with no recorded patched classes is
     * skipped.
     */
    private void invalidateMoss(MossFetchInfo fetchInfo) {
        Log.d(LogTags.TAG, "invalidateMoss: MossFetchInfo=" + fetchInfo);
        List<PatchedClassInfo> patchedClasses = fetchInfo.getPatchedClasses();
        if (PatchUtils.isEmpty(patchedClasses)) {
            Log.d(LogTags.TAG, "invalidateMoss->MossedClasses==null");
            return;
        }

        //将补丁对象置为null
        for (PatchedClassInfo patchedClass : patchedClasses) {
            // Each class has its own try, so a class that fails to load or reset does not stop the
            // rest.
            try {
                String oldClassName = patchedClass.patchedClassName;
                Class<?> oldClazz = PatchExecutor.class.getClassLoader().loadClass(oldClassName.trim());

                Field[] fields = oldClazz.getDeclaredFields();
                Field changeQuickRedirectField = null;

                Log.d(LogTags.TAG, "invalidateMoss:oldClass :" + oldClazz + "     fields " + fields.length);
                //遍历字段，将其中的changeQuickRedirectField置位null
                for (Field field : fields) {
                    // A field matches by canonical type name and must be declared on the class
                    // itself. Only the first matching field is cleared.
                    if (TextUtils.equals(field.getType().getCanonicalName(), ChangeQuickRedirect.class.getCanonicalName())
                            && TextUtils.equals(field.getDeclaringClass().getCanonicalName(), oldClazz.getCanonicalName())) {
                        changeQuickRedirectField = field;
                        break;
                    }
                }

                if (changeQuickRedirectField != null) {
                    ReflectUtils.setFieldValue(changeQuickRedirectField, null);
                    Log.i(LogTags.TAG, "invalidateMoss：set :" + oldClazz + " changeQuickRedirectField " + changeQuickRedirectField.getName() + "=null");
                }
            } catch (Throwable e) {
                Log.e(LogTags.TAG, "invalid Moss failed! ", e);
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_FETCH:
                if (msg.obj instanceof FetchMessage) {
                    FetchMessage message = (FetchMessage) msg.obj;
                    startMoss(message.infos);
                }
                break;
        }
    }

    /**
     * Returns the md5 of every current info in list order, whether or not that patch was applied.
     */
    public JSONArray getMd5List() {
        JSONArray result = new JSONArray();
        for (MossFetchInfo info : fetchInfos) {
            result.put(info.getMd5());
        }
        return result;
    }

    /**
     * The private constructor means only this class can create these messages.
     */
    public static class FetchMessage {
        List<MossFetchInfo> infos;

        private FetchMessage() {}
    }

    //拉取远程的Moss配置
    void startRemoteFetch() {
        // Each call starts a new fetcher thread. MossManager.triggerUpdate limits how often this
        // happens.
        new RemoteMossFetcher(this).start();
    }

    @Override
    public void onRemoteConfig(String config) {
        synchronized (mListeners) {
            for (MossListener l : mListeners) {
                if (l != null) {
                    l.onRemoteConfig(config);
                }
            }
        }
    }

    @Override
    public void onRemoteInfos(List<MossFetchInfo> infos) {
        startMoss(infos);
    }
}
