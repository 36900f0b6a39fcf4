/*
 * Three shared executors keep work off the main thread: disk tasks go to one worker thread,
 * network tasks to a pool of three threads, and mainThread posts tasks onto the Android main
 * looper. A single instance is built eagerly and handed out by getInstance, so every caller shares
 * the same thread pools.
 */
package com.bytedance.ralrino.framework.module.network;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 将线程执行分类，以免阻塞主线程：
 *      磁盘 I/O 使用单线程池
 *      网络 I/O 使用固定大小的线程池
 * 而MainThreadExecutor是将工作放置在主线程上执行
 */
public class AppExecutors {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A single-thread executor runs disk tasks one at a time in the order they were submitted,
     * while the fixed pool lets up to three network tasks run at once and queues the rest.
     */
    private static final AppExecutors instance = new AppExecutors(Executors.newSingleThreadExecutor(),
            Executors.newFixedThreadPool(3),
            new MainThreadExecutor());

    public static AppExecutors getInstance() {
        return instance;
    }

    private final Executor diskIOExecutor; // 本地I/O 线程

    private final Executor networkIOExecutor; // 网路请求I/O 线程

    private final Executor mainThreadExecutor; // 主線程

    private AppExecutors(Executor diskIOExecutor, Executor networkIOExecutor,
                         Executor mainThreadExecutor) {
        this.diskIOExecutor = diskIOExecutor;
        this.networkIOExecutor = networkIOExecutor;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    public Executor diskIO() {
        return diskIOExecutor;
    }

    public Executor networkIO() {
        return networkIOExecutor;
    }

    public Executor mainThread() {
        return mainThreadExecutor;
    }

    public static class MainThreadExecutor implements Executor {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The Handler is bound to the main Looper when it is created, so a task posted from any
         * thread runs on the main thread.
         */
        private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        /**
         * The private constructor means only the singleton above creates this executor.
         */
        private MainThreadExecutor() {}

        @Override
        public void execute(@NonNull Runnable command) {
            if (PatchProxy.proxy(new Object[]{command}, this, changeQuickRedirect, false,
                    "6bd9a495860f3aab43b3e70564e21bf6").isSupported) {
                return;
            }
            // post always queues the task for later, even when execute is already called on the
            // main thread, so the task never runs inside the caller.
            mainThreadHandler.post(command);
        }
    }

}
