/*
 * Runs jobs on shared thread pools. A Builder fixes priority, mode, tag and delay for a
 * lightweight dispatcher. That dispatcher's dispatch wraps each Job in a TaskRunnable and hands it
 * to the lazily created singleton from getInstance. The singleton owns a primary pool, a secondary
 * pool and a delay scheduler, plus two static maps of parked tasks keyed by id; addTask fills
 * these maps and runPendingTask or removeTask drain them. Each singleton method first asks
 * PatchProxy, and when that result is supported it returns it and skips its own body.
 */
package com.ralrino;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskDispatcher {

    /**
     * Work unit that a dispatcher wraps in a TaskRunnable carrying its configured priority.
     */
    public interface Job {
        void run();
    }


    /**
     * Per-dispatcher settings copied from the Builder; nothing shown changes them after
     * construction.
     */
    private PrioritizedTask.Priority priority;
    private PrioritizedTask.TaskType mode;
    private String tag;
    private long delay;
    private TaskDispatcher(PrioritizedTask.Priority priority, PrioritizedTask.TaskType mode, String tag, long delay) {
        this.priority = priority;
        this.mode = mode;
        this.tag = tag;
        this.delay = delay;

    }

    /**
     * A null job is ignored. A positive delay always wins and sends the job to the scheduler,
     * whatever the mode. Otherwise mode is compared by getValue: API and DEFAULT both go to the
     * primary pool, and any other mode dispatches nothing.
     */
    public void dispatch(final Job job) {
        if (job == null) return;
        if (delay > 0) {
            TaskDispatcher.getInstance().scheduleTask(new TaskRunnable(priority) {

                @Override
                public void run() {
                    job.run();
                }

            }, delay);
        } else if (mode.getValue() == PrioritizedTask.TaskType.API.getValue()) {
            TaskDispatcher.getInstance().executePrimary(new TaskRunnable(priority) {

                @Override
                public void run() {
                    job.run();
                }

            });
        } else if (mode.getValue() == PrioritizedTask.TaskType.DEFAULT.getValue()) {
            TaskDispatcher.getInstance().executePrimary(new TaskRunnable(priority) {

                @Override
                public void run() {
                    job.run();
                }

            });
        }
    }

    /**
     * Parks the job instead of running it: addTask files it under mode, and the returned id is
     * what runPendingTask later needs to start it. A null job returns null.
     */
    public String dispatchWithId(final Job job) {
        if (job == null) return null;
        TaskRunnable task = new TaskRunnable(priority) {

            @Override
            public void run() {
                job.run();
            }

        };
        TaskDispatcher.getInstance().addTask(task, mode);
        return task.getId();
    }

    public boolean cancelByTag(String tag){
        // An empty or null tag returns false without consulting the singleton.
        if (TextUtils.isEmpty(tag)) return false;

        return TaskDispatcher.getInstance().runPendingTask(tag);
    }

    public static class Builder {
        PrioritizedTask.TaskType mode;
        PrioritizedTask.Priority priority;
        String tag;
        long delay;

        public static Builder obtain() {
            return new Builder();
        }


        public Builder setMode(PrioritizedTask.TaskType mode) {
            this.mode = mode;
            return this;
        }


        public Builder setPriority(PrioritizedTask.Priority priority) {
            this.priority = priority;
            return this;
        }


        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }


        public Builder setDelay(long delay) {
            this.delay= delay;
            return this;
        }

        /**
         * Fills defaults at build time: NORMAL priority, DEFAULT mode and a fixed placeholder tag
         * when the tag is empty. An unset delay stays 0, which means run without scheduling.
         */
        public TaskDispatcher build() {
            if (priority == null) priority = PrioritizedTask.Priority.NORMAL;
            if (mode == null) mode = PrioritizedTask.TaskType.DEFAULT;
            if (TextUtils.isEmpty(tag)) tag = "defalut-task";
            return new TaskDispatcher(priority, mode, tag, delay);
        }
    }


    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Held in a volatile field so the double-checked locking in getInstance sees a fully built
     * object.
     */
    private static volatile TaskDispatcher instance;

    //在这其实搞了两个线程池
    private static volatile ThreadPoolExecutor primaryExecutor;
    private static volatile ThreadPoolExecutor secondaryExecutor;
    private static volatile ScheduledExecutorService scheduledExecutor;

    /**
     * Parked tasks keyed by task id. The maps are static, so every dispatcher and the singleton
     * share them. DEFAULT-type tasks go in secondaryTasks and all others in primaryTasks.
     */
    private static final ConcurrentHashMap<String, MonitorTask> primaryTasks = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, MonitorTask> secondaryTasks = new ConcurrentHashMap<>();

    public static TaskDispatcher getInstance(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "88ae91b4b12dc237d753d1bb7848e480");
        if(result.isSupported){
            return (TaskDispatcher) result.result;
        }
        // The unsynchronized check keeps later calls lock-free, and the second check inside the
        // lock stops two threads from both creating an instance.
        if (instance == null){
            synchronized (TaskDispatcher.class){
                if (instance == null){
                    instance = new TaskDispatcher();
                }
            }
        }
        return instance;
    }

    //两个线程池，一个用于 API 类型的任务，一个用于默认任务，另有一个延时执行器
    private TaskDispatcher(){
        // The pools are static, so they are created once, by the first getInstance call, and
        // shared by every Builder-made dispatcher.
        primaryExecutor = ThreadPools.createApiPool();
        secondaryExecutor = ThreadPools.createDefaultPool();
        scheduledExecutor = ThreadPools.createDelayScheduler();
    }

    public void executePrimary(MonitorTask task){
        if(PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, "d19ce5a264e505f1df7ff40dfe94a3b6").isSupported){
            return;
        }
        // A null task is rejected with an exception, while a null primary pool drops the task
        // silently.
        if (task == null){
            throw new IllegalArgumentException("param is not be null");
        }
        if (primaryExecutor != null){
            primaryExecutor.execute(task);
        }
    }

    public void executeSecondary(final MonitorTask task){
        if(PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, "ae7e8212b57ceea3b968aa01143c995a").isSupported){
            return;
        }
        if (task == null){
            throw new IllegalArgumentException("param is not be null");
        }
        if (secondaryExecutor != null){
            secondaryExecutor.execute(task);
        }
    }

    public boolean addTask(MonitorTask task, PrioritizedTask.TaskType taskType){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{task, taskType}, this, changeQuickRedirect, false, "b8f36c37204d48dc3831bb023c0cc6f5");
        if(result.isSupported){
            return (Boolean) result.result;
        }
        // A null task throws IllegalArgumentException. A null taskType, or a null id in
        // ConcurrentHashMap, fails with NullPointerException. A repeated id replaces the earlier
        // parked task, and the result is true whenever this body runs.
        if (task == null){
            throw new IllegalArgumentException("param is not be null");
        }
        if (taskType.getValue() == PrioritizedTask.TaskType.DEFAULT.getValue()){
            secondaryTasks.put(task.getId(), task);
        }else {
            primaryTasks.put(task.getId(), task);
        }
        return true;
    }


    public void scheduleTask(MonitorTask task, long delayMillis){
        if(PatchProxy.proxy(new Object[]{task, new Long(delayMillis)}, this, changeQuickRedirect, false, "add389d162ae358a52376dae3c4828de").isSupported){
            return;
        }
        if (task == null){
            throw new IllegalArgumentException("param runnable is not null");
        }
        // A zero or negative delay runs as soon as the scheduler is free; otherwise, for example,
        // 1500 waits 1.5 seconds.
        if (delayMillis <= 0){
            scheduledExecutor.execute(task);
        }else {
            scheduledExecutor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    public boolean runPendingTask(String id){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, "f55f30d6310ff06693ea27ea73a27d15");
        if(result.isSupported){
            return (Boolean) result.result;
        }
        if (TextUtils.isEmpty(id)){
            return false;
        }
        // Secondary is checked before primary. The entry is removed before the task is handed to
        // its pool, so a later call with the same id finds nothing and returns false.
        if (secondaryTasks.containsKey(id) && secondaryExecutor != null){
            MonitorTask monitorTask = secondaryTasks.get(id);
            secondaryTasks.remove(id);
            secondaryExecutor.execute(monitorTask);
            return true;
        }else if (primaryTasks.containsKey(id) && primaryExecutor != null){
            MonitorTask monitorTask = primaryTasks.get(id);
            primaryTasks.remove(id);
            primaryExecutor.execute(monitorTask);
            return true;
        }
        return false;
    }

    public void removeTask(MonitorTask task){
        if(PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, "a09548ef249ddb53c79af502d23fd208").isSupported){
            return;
        }
        if (task == null){
            return;
        }
        // Removes the id from whichever map holds it, primary first. A null task or an empty id is
        // a no-op.
        if (!TextUtils.isEmpty(task.getId()) && primaryTasks.containsKey(task.getId())){
            primaryTasks.remove(task.getId());
        }else if (!TextUtils.isEmpty(task.getId()) && secondaryTasks.containsKey(task.getId())){
            secondaryTasks.remove(task.getId());
        }
    }

    public void shutDown(){
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "af446147e6859b61a961263dbfff663c").isSupported){
            return;
        }
        // Orderly shutdown: already queued tasks still run but new ones are rejected. The delay
        // scheduler is not touched here.
        if (primaryExecutor != null && !primaryExecutor.isShutdown()) {
            primaryExecutor.shutdown();
        }
        if (secondaryExecutor != null && !secondaryExecutor.isShutdown()) {
            secondaryExecutor.shutdown();
        }
    }

    public boolean isTerminated(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "22737cf8d29b967ca709d06298546719");
        if(result.isSupported){
            return (Boolean) result.result;
        }
        // True only once both pools have been shut down and have finished all their tasks.
        return primaryExecutor.isTerminated() && secondaryExecutor.isTerminated();
    }

    public boolean isSecondaryTerminated(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "fd3c8099bba2dbd6b3d152c1a96d8917");
        if(result.isSupported){
            return (Boolean) result.result;
        }
        // Reports the termination of the secondary pool alone.
        return secondaryExecutor.isTerminated() && secondaryExecutor.isTerminated();
    }
}
