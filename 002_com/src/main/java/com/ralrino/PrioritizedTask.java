/*
 * Declares the priority contract used to order queued tasks, together with the Priority levels and
 * the TaskType kinds.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 优先级任务
 */
public interface PrioritizedTask {

    /**
     * 获取任务优先级
     */
    Priority getPriority();

    /**
     * 优先级定义
     */

    //优先级的枚举
    enum Priority{
        LOW(1),

        NORMAL(2),

        /**
         * This is the largest value, so PrioritizedFutureTask.comparePriority sorts it ahead of
         * NORMAL and LOW.
         */
        HIGHT(3);

        public static ChangeQuickRedirect changeQuickRedirect;

        final int priority;

        Priority(int priority){
            this.priority = priority;
        }

        public int getValue(){
            return priority;
        }
    }

    /**
     * 任务类型定义
     */
    //任务的枚举类型，API和默认
    enum TaskType{

        API(1),
        /**
         * TaskType has no effect on ordering in PrioritizedFutureTask.
         */
        DEFAULT(2);
        public static ChangeQuickRedirect changeQuickRedirect;

        final int type;

        TaskType(int type){
            this.type = type;
        }

        public int getValue(){
            return type;
        }
    }
}
