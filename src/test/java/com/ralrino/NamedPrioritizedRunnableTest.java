package com.ralrino;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/** Queued named tasks come out highest priority first, equal priorities by sequence; a cancelled one does nothing. */
public class NamedPrioritizedRunnableTest {

    @Test
    public void priorityThenSequence() {
        final List<String> ran = new ArrayList<>();
        PriorityBlockingQueue<NamedPrioritizedRunnable> queue = new PriorityBlockingQueue<>();
        Object[][] tasks = {{"low", Prioritized.Priority.LOW, 1}, {"b", Prioritized.Priority.NORMAL, 3},
                {"high", Prioritized.Priority.HIGHT, 9}, {"a", Prioritized.Priority.NORMAL, 2}, {"gone", Prioritized.Priority.HIGHT, 1}};
        for (Object[] t : tasks) {
            final String name = (String) t[0];
            NamedPrioritizedRunnable task = new NamedPrioritizedRunnable(name, (Prioritized.Priority) t[1], 0, new Runnable() {
                @Override
                public void run() {
                    ran.add(name);
                }
            }, false).withSequence((Integer) t[2]);
            if ("gone".equals(name)) {
                task.cancel();
            }
            queue.add(task);
        }
        while (!queue.isEmpty()) {
            queue.poll().run();
        }
        assertEquals("[high, a, b, low]", ran.toString());
    }
}
