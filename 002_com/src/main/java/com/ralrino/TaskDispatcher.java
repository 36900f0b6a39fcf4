package com.ralrino;

import android.text.TextUtils;

public class TaskDispatcher {

    public interface Job {
        void run();
    }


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
     * A null job is ignored. Any positive delay schedules the job and overrides the mode. Without
     * a delay, API and DEFAULT both go through executePrimary, and any other mode does not run the
     * job.
     */
    public void dispatch(final Job job) {
        if (job == null) return;
        if (delay > 0) {
            TaskExecutor.getInstance().scheduleTask(new TaskRunnable(priority) {

                @Override
                public void run() {
                    job.run();
                }

            }, delay);
        } else if (mode.getValue() == PrioritizedTask.TaskType.API.getValue()) {
            TaskExecutor.getInstance().executePrimary(new TaskRunnable(priority) {

                @Override
                public void run() {
                    job.run();
                }

            });
        } else if (mode.getValue() == PrioritizedTask.TaskType.DEFAULT.getValue()) {
            TaskExecutor.getInstance().executePrimary(new TaskRunnable(priority) {

                @Override
                public void run() {
                    job.run();
                }

            });
        }
    }

    /**
     * Queues by mode and ignores the delay; returns the task id, or null when the job is null.
     */
    public String dispatchWithId(final Job job) {
        if (job == null) return null;
        TaskRunnable task = new TaskRunnable(priority) {

            @Override
            public void run() {
                job.run();
            }

        };
        TaskExecutor.getInstance().addTask(task, mode);
        return task.getId();
    }

    /**
     * Uses the argument, not this dispatcher's tag; an empty tag returns false without reaching
     * the executor.
     */
    public boolean cancelByTag(String tag){
        if (TextUtils.isEmpty(tag)) return false;

        return TaskExecutor.getInstance().runPendingTask(tag);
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
         * Unset fields fall back to NORMAL priority, DEFAULT mode and a fixed tag, written back
         * into the builder. Delay stays 0 unless set, so dispatch does not schedule.
         */
        public TaskDispatcher build() {
            if (priority == null) priority = PrioritizedTask.Priority.NORMAL;
            if (mode == null) mode = PrioritizedTask.TaskType.DEFAULT;
            if (TextUtils.isEmpty(tag)) tag = "defalut-task";
            return new TaskDispatcher(priority, mode, tag, delay);
        }
    }

}
