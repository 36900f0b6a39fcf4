package com.ralrino;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.bytedance.bdlocation.IThirdPartLocation;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.LocationOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 周期任务调度器
 */
public class LocationScheduler {
    /**
     * startLocation, stopLocation and background changes are all posted to this handler, so state
     * and request change on its looper in posting order.
     */
    private Handler mHandler;

    private final IThirdPartLocation primaryLocator;
    private final IThirdPartLocation secondaryLocator;

    private final List<PeriodicTask> tasks;
    private LocationRequest2 request;
    private LocationState state;
    private boolean paused;

    /**
     * request stays null until createRequest or setRequest; a posted start or stop that runs
     * before then has no request to call.
     */
    public LocationScheduler(Context context, IThirdPartLocation primary, IThirdPartLocation second, Looper looper) {

        this.primaryLocator = primary;
        this.secondaryLocator = second;
        this.tasks = new ArrayList<>();

        mHandler = new Handler(looper);

        registerBackgroundListener();
        scheduleUpload(context);
    }

    public void createRequest(BDLocationClient.Callback callback) {
        request = new LocationRequest2(callback, primaryLocator, secondaryLocator, this);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void setRequest(LocationRequest2 request) {
        this.request = request;
    }

    /**
     * Posted rather than run inline, so a start queued before a stop is also applied before it.
     */
    public void startLocation(@NonNull final LocationOption option) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doStartLocation(option);
            }
        });
    }

    private void doStartLocation(LocationOption option) {
        if (BDLocationConfig.isDebug()) {
            LogUtil.debug("BDLocation", "LocationScheduler" + ":StartLocation: " + option
                .toString());
        }

        // state is null, start location
        if (state == null) {
            if (BDLocationConfig.isDebug()) {
                LogUtil.debug("BDLocation", "LocationScheduler" + ":StartLocation: state is ready");
            }
            // startTime is wall-clock ms and is carried over when options merge, so it marks the
            // first start, not the latest restart.
            state = new LocationState(option, System.currentTimeMillis());
            request.start(option, mHandler.getLooper());
            return;
        }

        if (BDLocationConfig.isDebug()) {
            LogUtil.debug("BDLocation", "LocationScheduler" + ":StartLocation: state is running");
        }
        // merge new location option
        // if running option and new option is same, just return
        LocationOption mergedOption = mergeOptions(state.option, option);
        // null means mode and interval match the running option, so the request keeps running
        // untouched.
        if (mergedOption == null) {
            return;
        }

        // restart location request
        state = new LocationState(mergedOption, state.startTime);
        // The old locator is stopped before restarting, so two locators never run at once for this
        // request.
        request.stop();
        request.start(mergedOption, mHandler.getLooper());
    }

    public void stopLocation() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (BDLocationConfig.isDebug()) {
                    LogUtil.debug("BDLocation", "StopLocation");
                }
                request.stop();
                // Clearing state makes the next start a fresh start instead of a merge with the
                // stopped option.
                state = null;
            }
        });
    }

    public void addTask(LocationTaskCallback callback) {
        PeriodicTask task = new PeriodicTask(callback);
        tasks.add(task);
        // With lastRunTime at 0 and not paused, start() calls onStart at once and then repeats
        // every getDelayMs().
        task.start();
    }

    /**
     * Tasks are matched by callback identity; an unknown callback is ignored.
     */
    public void removeTask(LocationTaskCallback task) {
        PeriodicTask periodicTask = findTask(task);
        if (periodicTask == null) {
            return;
        }

        periodicTask.onCancel();
        tasks.remove(periodicTask);
    }

    private void registerBackgroundListener() {
        BDLocationConfig.getAppBackgroundProvider()
            .setListener(new BooleanNotifier.BooleanCallback() {
                @Override
                public void onChanged(final boolean value) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // true means the app went to the background.
                            if (value) {
                                pauseTasks();
                            } else {
                                resumeTasks();
                            }
                        }
                    });
                }
            });
    }

    /**
     * 主进程中延迟 30s 后上传地区信息，并提交定位上传任务
     */
    private void scheduleUpload(final Context context) {
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 上传 MCC
                if (BDLocationConfig.isUploadMccAndSystemRegionInfo()) {
                    try {
                        RegionUploader.uploadRegion(context);
                    } catch (Exception ex) {
                        LogUtil.error("BDLocation", ex);
                    }
                }

                // The flag is set before submitting, so a later scheduler in the same process does
                // not submit a second uploader.
                if (BDLocationConfig.isUpload() && !LocationUploader.isUploading()) {
                    LocationUploader.setUploading(true);
                    LocationGeocoder.getInstance().submit(new LocationUploader(context));
                }
            }
        }, 30 * 1000);
    }

    private void resumeTasks() {
        paused = false;
        for (PeriodicTask task : tasks) {
            // start() does nothing for tasks that are still scheduled.
            task.start();
        }
    }

    private PeriodicTask findTask(LocationTaskCallback callback) {
        for (PeriodicTask task : tasks) {
            if (task.getTask() == callback) {
                return task;
            }
        }
        return null;
    }

    private void pauseTasks() {
        // paused is set even with no tasks, so a task added in the background keeps rescheduling
        // but skips onStart.
        paused = true;
        if (tasks.isEmpty()) {
            return;
        }

        for (PeriodicTask task : tasks) {
            // Only the pending handler post is removed; the callback's own onCancel is not called
            // here.
            task.onCancel();
        }
    }

    public LocationState getState() {
        return state;
    }

    public void setState(LocationState state) {
        this.state = state;
    }

    public static class LocationState {
        public LocationState(LocationOption option, long startTime) {
            this.option = option;
            this.startTime = startTime;
        }

        final LocationOption option;
        final long startTime;
    }

    public class PeriodicTask implements Runnable {
        LocationTaskCallback task;
        long lastRunTime = 0;
        /**
         * Guards against posting the same runnable twice, which would run the task twice per
         * interval.
         */
        boolean scheduled;

        PeriodicTask(LocationTaskCallback task) {
            this.task = task;
        }

        void start() {
            if (scheduled) {
                return;
            }

            scheduled = true;
            this.run();
        }

        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            long interval = task.getDelayMs();
            // lastRunTime moves forward even when onStart is skipped. Example: last run at 0 s,
            // interval 60 s, resumed at 20 s: onStart is skipped and next runs at 80 s.
            if (!paused && now - lastRunTime >= interval) {
                task.onStart();
            }
            // Reposted even when paused or skipped, so the period keeps ticking until onCancel.
            mHandler.postDelayed(this, interval);
            lastRunTime = now;
        }

        void onCancel() {
            mHandler.removeCallbacks(this);
            scheduled = false;
        }

        LocationTaskCallback getTask() {
            return task;
        }
    }

    // 结合两次 LocationOption、计算重新定位所需要的 LocationOption
    // 如果不需要重新定位、返回 null
    // 如果需要：间隔、缓存时间、超时时间均取最小；模式不同时使用模式 2
    private static LocationOption mergeOptions(LocationOption running, LocationOption newer) {
        // Only mode and interval are compared, so a change in cache time or timeout alone does not
        // restart.
        if (isSameOption(running, newer)) {
            return null;
        }

        LocationOption option = new LocationOption();
        // An interval of 0 is one-shot and takes the other interval. Example: 10000 and
        // 5000 give 5000; 0 and 5000 give 5000; 5000 and 0 give 5000.
        if (running.getInterval() > 0 && newer.getInterval() > 0) {
            option.setInterval(
                running.getInterval() <= newer.getInterval() ? running.getInterval() : newer.getInterval());
        } else {
            option.setInterval(running.getInterval() > 0 ? running.getInterval() : newer.getInterval());
        }
        option.setMode(running.getMode() != newer.getMode() ? 2 : running.getMode());
        option.setMaxCacheTime(
            running.getMaxCacheTime() < newer.getMaxCacheTime() ? running.getMaxCacheTime() : newer.getMaxCacheTime());
        option.setLocationTimeOutMs(
            running.getLocationTimeOutMs() < newer.getLocationTimeOutMs() ? running.getLocationTimeOutMs() : newer
                .getLocationTimeOutMs());
        return option;
    }

    /**
     * Equal when mode and interval match; other fields are ignored.
     */
    private static boolean isSameOption(@NonNull LocationOption a, @NonNull LocationOption b) {
        if (a == b) {
            return true;
        }

        if (a.getMode() != b.getMode()) {
            return false;
        }

        if (a.getInterval() != b.getInterval()) {
            return false;
        }

        return true;
    }
}
