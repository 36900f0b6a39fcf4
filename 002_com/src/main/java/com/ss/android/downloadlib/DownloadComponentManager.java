package com.ss.android.downloadlib;

import com.ss.android.downloadlib.addownload.model.ModelManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The ad download library's own pools: CPU tasks and delayed tasks. destroyComponents stops both;
 * the next task makes them again.
 */
public class DownloadComponentManager {
    private static final DownloadComponentManager sInstance = new DownloadComponentManager();
    private ExecutorService mCpuExecutor;
    private ScheduledExecutorService mScheduledExecutor;

    public static DownloadComponentManager getInstance() {
        return sInstance;
    }

    private synchronized ExecutorService cpuExecutor() {
        if (mCpuExecutor == null) {
            mCpuExecutor = Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "downloadlib-cpu");
                thread.setDaemon(true);
                return thread;
            });
        }
        return mCpuExecutor;
    }

    private synchronized ScheduledExecutorService scheduledExecutor() {
        if (mScheduledExecutor == null) {
            mScheduledExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "downloadlib-scheduled");
                thread.setDaemon(true);
                return thread;
            });
        }
        return mScheduledExecutor;
    }

    /** runInBackground false runs the task on the calling thread. */
    public void submitCPUTask(Runnable task, boolean runInBackground) {
        if (runInBackground) {
            cpuExecutor().execute(task);
        } else {
            task.run();
        }
    }

    public void submitCPUTask(Runnable task) {
        submitCPUTask(task, true);
    }

    public void submitScheduledTask(Runnable task, long delayMillis) {
        scheduledExecutor().schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    public synchronized void destroyComponents() {
        if (mCpuExecutor != null) {
            mCpuExecutor.shutdown();
            mCpuExecutor = null;
        }
        if (mScheduledExecutor != null) {
            mScheduledExecutor.shutdown();
            mScheduledExecutor = null;
        }
    }

    /** Forgets every saved ad download record. */
    public void clearAllData() {
        ModelManager.getInstance().removeNativeModels(
                new ArrayList<>(ModelManager.getInstance().getAllNativeModels().values()));
    }
}
