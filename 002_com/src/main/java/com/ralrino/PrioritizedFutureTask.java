/*
 * Wraps a Callable or a Runnable as a FutureTask that carries a priority and a task type, and
 * orders tasks so that a higher priority value sorts first. compareTo delegates to
 * comparePriority, and the type plays no part in the ordering.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 优先级任务队列排序
 */
public class PrioritizedFutureTask<V> extends FutureTask<V> implements PrioritizedTask, Comparable {

    public static ChangeQuickRedirect changeQuickRedirect;

    private Priority priority;//任务的优先级
    private TaskType type;//任务的类型

    public PrioritizedFutureTask(Callable<V> callable, Priority priority, TaskType type){
        super(callable);
        // A null priority becomes NORMAL, so getPriority never returns null; type is stored as
        // given and may be null.
        this.priority = priority == null ? Priority.NORMAL : priority;
        this.type = type;
    }

    public PrioritizedFutureTask(Runnable runnable, V result, Priority priority, TaskType type){
        super(runnable, result);
        this.priority = priority == null ? Priority.NORMAL : priority;
        this.type = type;
    }

    /**
     * 对任务的优先级进行比较
     */
    public int comparePriority(PrioritizedFutureTask other){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, "091887601c849d422c082861de413edf");
        if(result.isSupported){
            return (Integer) result.result;
        }
        PrioritizedTask one = this;
        // Returns 1 when this task's value is lower, which places it later in natural order; for
        // example, HIGHT (3) against NORMAL (2) returns -1, so HIGHT sorts first. Equal values
        // give 0, and no further tie-break applies.
        if (one.getPriority().getValue() < other.getPriority().getValue()){
            //当前任务的优先级小
            return 1;
        }else if (one.getPriority().getValue() > other.getPriority().getValue()){
            //当前任务的优先级大
            return -1;
        }else {
            //相当
            return 0;
        }
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    public TaskType getType() {
        return type;
    }

    @Override
    public int compareTo(Object other) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{other}, this, changeQuickRedirect, false, "830059f052a19375a061e5ebf875e79f");
        if(result.isSupported){
            return (Integer) result.result;
        }

        // An argument that is not a PrioritizedFutureTask throws ClassCastException here, and null
        // throws NullPointerException inside comparePriority.
        return comparePriority((PrioritizedFutureTask) other);
    }
}
