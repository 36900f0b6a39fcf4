/*
 * Holds log entries reported before the SDK is ready and replays them once through LogManager;
 * after a flush that finds SdkContext, add and flush do nothing.
 */
package com.ralrino;

import java.util.LinkedList;

public class LogBuffer {
    // 日志缓冲队列
    private final LinkedList<LogEntry> buffer = new LinkedList<>();
    // 缓存条数
    private static final int MAX_BUFFER_SIZE = 40;
    // 是否初始化完成
    private volatile boolean initialized = false;
    /**
     * 添加日志到缓冲器
     */
     void add(String type, String data) {
        if (initialized) {
            return;
        }

        synchronized (buffer) {
            // Drops the oldest once more than 40 are held, so the buffer tops out at 41: at 41,
            // the next add polls one and adds one.
            if (buffer.size() > MAX_BUFFER_SIZE) {
                buffer.poll();
            }
            buffer.add(new LogEntry(type, data));
        }
    }

    /**
     * 提交缓冲的日志
     */
     void flush() {
        if (initialized) {
            return;
        }
         // Set only when SdkContext exists; otherwise a later flush can run again, and the task
         // below leaves entries buffered.
         if (SdkContext.getInstance() != null) {
             initialized = true;
         }
        TaskExecutor.getInstance().execute(new BackgroundTask() {
            @Override
            public void run() {
                try {
                    if (SdkContext.getInstance() != null) {
                        LinkedList<LogEntry> temp = new LinkedList<>();
                        // Copies and clears under the lock, then logs outside it so add is not
                        // blocked during replay.
                        synchronized (buffer) {
                            temp.addAll(buffer);
                            buffer.clear();
                        }
                        while (!temp.isEmpty()) {
                            LogEntry pop = temp.poll();
                            if(pop != null){
                                LogManager.getInstance().log(pop.type, pop.value, null, false);
                            }
                        }
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        });
    }
}
