/*
 * Process-wide entry point to the ad download SDK. It is a lazily created singleton whose
 * constructor wires the download engine, the app downloader and their listeners exactly once.
 * After that, bind, action, unbind and cancel calls from UI code are forwarded to one shared
 * DownloadDispatcher. Query methods read DownloadInfo records from the engine, filter them by
 * status and map each one through ModelManager to a DownloadModel. Only the Context passed to the
 * first inst call is stored, in GlobalInfo, and later lookups read it from there.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.ss.android.download.api.DownloadConfigure;
import com.ss.android.download.api.PreDownloadManager;
import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.config.OnItemClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.extend.DownloadCompletedListener;
import com.ss.android.downloadad.api.AdDownloadCompletedEventHandler;
import com.ss.android.downloadad.api.AdWebViewDownloadManager;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.downloader.ApkUpdateManager;
import com.ss.android.downloadlib.addownload.AdQuickAppManager;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.ReserveWifiStatusImpl;
import com.ss.android.downloadlib.addownload.dialog.AdDownloadDialogManager;
import com.ss.android.downloadlib.addownload.manager.DownloadInstallHelper;
import com.ss.android.downloadlib.addownload.model.DownloadInstallInfo;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.downloader.AppDownloadLaunchResumeListener;
import com.ss.android.downloadlib.downloader.InnerEventListenerImpl;
import com.ss.android.downloadlib.downloader.NewDownloadCompletedEventDispatcher;
import com.ss.android.downloadlib.downloader.NewDownloadDepend;
import com.ss.android.downloadlib.install.BeforeAppInstallInterceptorManager;
import com.ss.android.downloadlib.scheme.SchemeListHelper;
import com.ss.android.downloadlib.utils.AsyncTaskUtils;
import com.ss.android.downloadlib.utils.ToolUtils;
import com.ss.android.socialbase.appdownloader.AppDownloader;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Callers reach every feature through inst; most getters just hand out other singletons, so this
 * class holds little state of its own.
 */
public class TTDownloader {

    /**
     * Volatile so the double-checked locking in inst never publishes a reference before the
     * constructor has finished.
     */
    private static volatile TTDownloader sInstance;
    private final DownloadDispatcher mDownloadDispatcher;
    private final DownloadConfigure mDownloadConfigure;
    private final AdDownloadCompletedEventHandler mAdDownloadCompletedEventHandler;
    /**
     * Wall-clock milliseconds, set at construction and overwritten by updateLastActiveTimpstamp;
     * nothing here reads it except its getter.
     */
    private long mLastActiveTimpstamp;
    /**
     * Filled on the first getAdWebViewDownloadManager call and reused after that.
     */
    private AdWebViewDownloadManager mAdWebViewDownloadManager;
    private PreDownloadManager mPreDownloadManager;
    /**
     * init runs before the completed-event handler is fetched, so every engine listener is
     * registered by the time that handler singleton is first obtained.
     */
    private TTDownloader(Context context) {
        mDownloadDispatcher = DownloadDispatcher.getInstance();
        mDownloadConfigure = new DownloadConfigureImpl();
        mLastActiveTimpstamp = System.currentTimeMillis();
        init(context);
        mAdDownloadCompletedEventHandler = AdDownloadCompletedEventHandlerImpl.getInstance();
    }


    /**
     * The lock is taken only while no instance exists; the context argument is used on the first
     * successful call and ignored on all later ones.
     */
    public static TTDownloader inst(Context context) {
        if (sInstance == null) {
            synchronized (TTDownloader.class) {
                if (sInstance == null) {
                    sInstance = new TTDownloader(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The context goes into GlobalInfo first because every following step reads it back through
     * GlobalInfo.getContext().
     */
    private void init(Context context) {
        GlobalInfo.setContext(context);

        // Creates or obtains the engine singleton before handlers and listeners are attached to
        // it.
        Downloader.getInstance(GlobalInfo.getContext());
        // A finished update that is a patch becomes the APK to install, through the host's IApkUpdateHandler.
        Downloader.getInstance(GlobalInfo.getContext()).addDownloadCompleteHandler(new ApkUpdateManager());

        ModelManager.getInstance().init();

        AppDownloader.getInstance().init(GlobalInfo.getContext(), "misc_config", new NewDownloadDepend(), new NewDownloadCompletedEventDispatcher(context),
                new BaseDownloadMonitorListener());

        // One listener object is registered twice: as the launch-resume listener on AppDownloader
        // and as the cache-sync listener on Downloader, so both events reach the same instance.
        AppDownloadLaunchResumeListener appDownloadLaunchResumeListener = new AppDownloadLaunchResumeListener();

        AppDownloader.getInstance().setAppDownloadLaunchResumeListener(appDownloadLaunchResumeListener);
        Downloader.getInstance(context).registerDownloadCacheSyncListener(appDownloadLaunchResumeListener);

        AppDownloader.getInstance().setReserveWifiStatusListener(new ReserveWifiStatusImpl());

        // Fully qualified because an unqualified DownloadComponentManager in this class refers to
        // the one in this package, used by destroy and clearAllData.
        com.ss.android.socialbase.downloader.downloader.DownloadComponentManager.setDownloadEventListener(new InnerEventListenerImpl());

        // Installs started by AppDownloader pass through this shared interceptor manager first.
        AppDownloader.getInstance().setBeforeAppInstallInterceptor(BeforeAppInstallInterceptorManager.getInstance());

    }

    //广告部分配置信息在这里获取
    public DownloadConfigure getDownloadConfigure() {
        return mDownloadConfigure;
    }

    @Deprecated
    public PreDownloadManager getPreDownloadManager(){
        // Created on first use and cached; later calls return the same object.
        if (mPreDownloadManager == null) {
            mPreDownloadManager = PreDownloadMangerImpl.getInstance();
        }
        return mPreDownloadManager;
    }

    public OrderDownloader getOrderDownloader(){
        return OrderDownloader.getInstance();
    }

    public AdDownloadDialogManager getDialogManager(){
        return AdDownloadDialogManager.Instance();
    }

    public DataProvider getDataProvider(){
        return DataProvider.getInstance();
    }


    public long getLastActiveTimpstamp() {
        return mLastActiveTimpstamp;
    }

    public void updateLastActiveTimpstamp() {
        mLastActiveTimpstamp = System.currentTimeMillis();
    }

    public AdDownloadCompletedEventHandler getAdDownloadCompletedEventHandler() {
        return mAdDownloadCompletedEventHandler;
    }

    public AdWebViewDownloadManager getAdWebViewDownloadManager(){
        if (mAdWebViewDownloadManager == null) {
            mAdWebViewDownloadManager = AdWebViewDownloadManagerImpl.inst();
        }
        return mAdWebViewDownloadManager;
    }

    private DownloadDispatcher getDownloadDispatcher() {
        return mDownloadDispatcher;
    }


    @MainThread
    public void bind(Context context, int enableShowComplianceDialog, DownloadStatusChangeListener downloadStatusChangeListener, DownloadModel downloadModel) {
        getDownloadDispatcher().bind(context, enableShowComplianceDialog, downloadStatusChangeListener, downloadModel);
    }

    /**
     * Same as the other bind, but with a null context; how a missing context is handled is left to
     * the dispatcher.
     */
    @MainThread
    public void bind(int enableShowComplianceDialog, DownloadStatusChangeListener downloadStatusChangeListener, DownloadModel downloadModel) {
        getDownloadDispatcher().bind(null, enableShowComplianceDialog, downloadStatusChangeListener, downloadModel);
    }

    @MainThread
    public void action(String tag, long model, int action, DownloadEventConfig eventConfig, DownloadController downloadController, OnItemClickListener itemClickListener, IDownloadButtonClickListener listener) {
        getDownloadDispatcher().action(tag, model, action, eventConfig, downloadController, itemClickListener, listener);
    }

    @MainThread
    public void action(String tag, long model, int action, DownloadEventConfig eventConfig, DownloadController downloadController) {
        getDownloadDispatcher().action(tag, model, action, eventConfig, downloadController);
    }

    @MainThread
    public void action(String tag, long model, int action) {
        getDownloadDispatcher().action(tag, model, action);
    }

    @MainThread
    @Deprecated
    public void action(String tag, int action, DownloadEventConfig eventConfig){
        // Forwards with model id 0 and no controller to the five-argument action.
        action(tag, 0, action, eventConfig, null);
    }

    @MainThread
    public void action(String tag, long model, int action, DownloadEventConfig eventConfig, DownloadController downloadController, DownloadModel downloadModel) {
        getDownloadDispatcher().action(tag, model, action, eventConfig, downloadController, downloadModel);
    }

    @MainThread
    public void unbind(String tag, int enableShowComplianceDialog) {
        getDownloadDispatcher().unbind(tag, enableShowComplianceDialog);
    }

    @MainThread
    public void cancel(String tag, boolean ignorePackMonitor) {
        getDownloadDispatcher().cancel(tag, ignorePackMonitor);
    }

    @MainThread
    public void cancel(String tag) {
        getDownloadDispatcher().cancel(tag);
    }

    public boolean isStarted(String tag){
        return getDownloadDispatcher().isStarted(tag);
    }

    public void addDownloadCompletedListener(DownloadCompletedListener listener){
        getDownloadDispatcher().addDownloadCompletedListener(listener);
    }

    public void removeDownloadCompletedListener(DownloadCompletedListener listener){
        getDownloadDispatcher().removeDownloadCompletedListener(listener);
    }

    /**
     * Builds a fresh list on each call. It is empty when no context has been stored or the app
     * downloader reports no records. Only records whose status DownloadStatus.isDownloading
     * accepts are kept, and records with no matching NativeDownloadModel are skipped silently.
     */
    public List<DownloadModel> getDownloadingTask(){
        final List<DownloadModel> downloadedTaskList = new ArrayList<>();
        final Context context = GlobalInfo.getContext();
        if (context == null){
            return downloadedTaskList;
        }
        final List<DownloadInfo> downloadingTaskList = AppDownloader.getInstance().getDownloadingDownloadInfosWithMimeType(context);
        if (null == downloadingTaskList || downloadingTaskList.size() == 0){
            return downloadedTaskList;
        }

        for (DownloadInfo downloadInfo : downloadingTaskList) {
            if (DownloadStatus.isDownloading(downloadInfo.getStatus())){
                NativeDownloadModel nativeDownloadModel = ModelManager.getInstance().getNativeModelByInfo(downloadInfo);
                if (nativeDownloadModel != null) {
                    downloadedTaskList.add(nativeDownloadModel.generateDownloadModel());
                }
            }
        }
        return downloadedTaskList;
    }

    /**
     * Mirrors getDownloadingTask but keeps only paused records. A record that has no native model
     * is dropped, so the list can be shorter than the engine's paused count.
     */
    public List<DownloadModel> getDownloadPauseTask(){
        final List<DownloadModel> downloadPauseList = new ArrayList<>();
        final Context context = GlobalInfo.getContext();
        if (context == null){
            return downloadPauseList;
        }
        // Asks the engine directly for unfinished APK downloads, not the app downloader used by
        // getDownloadingTask.
        final List<DownloadInfo> downloadingTaskList = Downloader.getInstance(GlobalInfo.getContext())
                .getUnCompletedDownloadInfosWithMimeType(DownloadConstants.MIME_APK);
        if (null == downloadingTaskList || downloadingTaskList.size() == 0){
            return downloadPauseList;
        }

        for (DownloadInfo downloadInfo : downloadingTaskList) {
            // -2: paused
            if (-2 == downloadInfo.getStatus()){
                NativeDownloadModel nativeDownloadModel = ModelManager.getInstance().getNativeModelByInfo(downloadInfo);
                if (nativeDownloadModel != null) {
                    downloadPauseList.add(nativeDownloadModel.generateDownloadModel());
                }
            }
        }
        return downloadPauseList;
    }

    /**
     * Returns at once; the helper runs on AsyncTaskUtils' executor and delivers its result only
     * through the callback.
     */
    public void getDownloadInstallStatus(List<DownloadInstallInfo> downloadInstallInfoList, DownloadInstallHelper.DownloadInstallCallback callback) {
        AsyncTaskUtils.executeAsyncTask(new DownloadInstallHelper(downloadInstallInfoList, callback));
    }

    /**
     * Binding and unbinding are keyed in AdQuickAppManager; unBindQuickApp takes the id, which is
     * presumably that of the bound model.
     */
    public void bindQuickApp(DownloadModel downloadModel, DownloadEventConfig downloadEventConfig, Runnable callback) {
        AdQuickAppManager.getsInstance().bindQuickApp(downloadModel, downloadEventConfig, callback);
    }

    public void unBindQuickApp(long downloadId) {
        AdQuickAppManager.getsInstance().unBindQuickApp(downloadId);
    }

    public String getSDKVersion() {
        return GlobalInfo.getSdkVersion();
    }

    /**
     * Delegates to this package's DownloadComponentManager, not the engine's class imported in
     * init.
     */
    public void destroy(){
        DownloadComponentManager.getInstance().destroyComponents();
    }

    public void clearAllData(){
        DownloadComponentManager.getInstance().clearAllData();
    }

    public DownloadInfo getDownloadInfo(String url) {
        // A null or empty URL returns null without querying the app downloader.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return AppDownloader.getInstance().getAppDownloadInfo(GlobalInfo.getContext(), url);
    }

    public DownloadInfo getDownloadInfo(String url, String extValue) {
        // With no extra value this falls back to the URL-only lookup; otherwise the engine matches
        // on both URL and extra value.
        if (TextUtils.isEmpty(extValue)) {
            return getDownloadInfo(url);
        }
        return Downloader.getInstance(GlobalInfo.getContext()).getDownloadInfo(url, extValue);
    }

    /**
     * Reports free external space, and cleanable space when a clean manager is set, but only while
     * free space is below a configured floor.
     */
    public JSONObject getDownloadModelInfo() {
        JSONObject jsonObject = new JSONObject();
        // Bytes divided by 1024, so the value is in KiB.
        long cleanSpace = ToolUtils.getExternalAvailableSpaceBytes() / 1024;
        // A missing setting reads as 0, which disables the cutoff so space is always reported.
        int minCleanSize = GlobalInfo.getDownloadSettings().optInt("report_download_info_min_available_size", 0);
        // The floor is compared in MiB: 2 GiB free is 2097152 KiB, which gives 2048 MiB; with a
        // floor of 1024, 2048 >= 1024 and an empty object is returned.
        if (minCleanSize > 0 && (cleanSpace / 1024) >= minCleanSize) {
            return jsonObject;
        }
        try {
            jsonObject.putOpt("space_unoccupied", cleanSpace);
            if (GlobalInfo.getCleanManager() != null) {
                // The last scan size is divided by 1024 in the same way as free space, so both
                // values share one scale if the scan is in bytes.
                jsonObject.putOpt("space_cleanable", GlobalInfo.getCleanManager().getLastScanSpaceSize()/1024);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns the shared SchemeListHelper instance; nothing is cached in this class.
     */
    public SchemeListHelper getSchemeListHelper() {
        return SchemeListHelper.inst();
    }
}
