/*
 * Lets tasks expose a Priority that the comparators of PriorityFutureTask and PriorityRunnable
 * read to order work in priority queues.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

public interface Prioritized {
    Priority getPriority();

    /**
     * The integer type values are returned by getValue and nothing shown here compares them.
     */
    public static enum TaskType {
        API(1),
        DEFAULT(2);
        
        public static ChangeQuickRedirect changeQuickRedirect;
        final int type;

        private TaskType(int type) {
            this.type = type;
        }

        public int getValue() {
            return this.type;
        }
    }

    /**
     * A larger value means a more urgent task: LOW 1, NORMAL 2, HIGHT 3.
     */
    public static enum Priority {
        LOW(1),
        NORMAL(2),
        HIGHT(3);
        
        public static ChangeQuickRedirect changeQuickRedirect;
        final int priority;

        private Priority(int priority) {
            this.priority = priority;
        }

        public int getValue() {
            return this.priority;
        }
    }
}
