/*
 * Takes monitor events from any thread and hands them, as Android Messages, to a LogTaskManager on
 * one background HandlerThread shared by all instances. Each logging method packs its arguments
 * into a Message whose what is a MonitorConstants code and passes it to enqueue. Until the
 * worker's looper is prepared, messages wait in a per-instance list. The first message enqueued
 * after that creates this instance's LogTaskManager, sends it MSG_INIT, replays the waiting
 * messages in order, and then sends the new one. Queries, deletes, quit and restore call the
 * LogTaskManager directly on the caller's thread and do nothing, or return an empty result, until
 * it exists.
 */
package com.ralrino;

import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class MonitorLogManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Listeners are kept by logSender, the same registry handed to each LogTaskManager, which
     * decides when onFlushed runs.
     */
    public interface LogListener {
        /**
         * Called after logs are flushed.
         */
        void onFlushed();
    }

    /**
     * Like every patched method here, it first asks PatchProxy whether a patch takes the call and
     * returns at once if so; logSender is set by the constructor, so the add normally reaches it.
     */
    public void addListener(LogListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "cfda365d6b684d33d333a044b527683b").isSupported) {
            return;
        }
        if (logSender != null) {
            logSender.addListener(listener);
        }
    }

    public void removeListener(LogListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "d2414f6aa9a9d3545eeacd3605df58ee").isSupported) {
            return;
        }
        if (logSender != null) {
            logSender.removeListener(listener);
        }
    }

    /**
     * Static, so one worker thread serves every instance in the process; volatile so the
     * double-checked creation in the constructor publishes a fully started thread.
     */
    private static volatile HandlerThread workerThread;
    /**
     * Written on the worker thread in onLooperPrepared and read by callers in enqueue; volatile
     * makes that write visible, and nothing in this class sets it back to false.
     */
    private static volatile boolean workerReady = false;
    /**
     * Per instance and touched only inside the synchronized enqueue.
     */
    private final LinkedList<Message> pendingMessages = new LinkedList<>();
    private final int maxPendingSize = 100;

    /**
     * Created lazily in enqueue on the shared looper; volatile so query methods on other threads
     * see it once it is set.
     */
    private volatile LogTaskManager taskManager;
    private String appId;
    /**
     * Static and overwritten by each constructor, so getContext returns the context of the most
     * recently built manager.
     */
    private static Context sContext;
    private TrafficListenerRegistry logSender;

    public MonitorLogManager(Context context, String appId) {
        // Keeping the application context rather than an Activity stops this static field from
        // holding a shorter-lived component.
        if (context instanceof Application) {
            sContext = context;
        } else {
            sContext = context.getApplicationContext();
        }

        this.appId = appId;

        // The outer check skips the lock once the thread exists; the inner check stops two
        // constructors racing past the first check from starting two threads.
        if (workerThread == null) {
            synchronized (MonitorLogManager.class) {
                if (workerThread == null) {
                    workerThread = new HandlerThread("monitorlib", 5) {
                        @Override
                        protected void onLooperPrepared() {
                            if (PatchProxy.proxy(new Object[0], this, null, false, "f9b7d9e89547c7e98ed17e807f416b3c").isSupported) {
                                return;
                            }
                            super.onLooperPrepared();
                            // Runs on the worker thread before its loop starts; from then on
                            // enqueue stops buffering and sends directly.
                            workerReady = true;
                        }
                    };
                    workerThread.start();
                }
            }
        }
        logSender = new TrafficListenerRegistry();
    }

    private synchronized void enqueue(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "44254a5f22600c0404fa093527125342").isSupported) {
            return;
        }
        if (workerThread == null) {
            return;
        }
        // Messages are buffered until the worker looper is ready
        if (!workerReady) {
            // Example: with 101 messages waiting, the oldest is popped to leave 100 and the new
            // one is added, so at most 101 are kept and the oldest go first.
            if (pendingMessages.size() > maxPendingSize) {
                pendingMessages.pop();
            }
            pendingMessages.add(msg);
        } else {
            if (taskManager == null) {
                // getLooper returns null once the thread is no longer alive; the message is then
                // reported and dropped, and taskManager stays null so the next call tries again.
                if (workerThread.getLooper() == null) {
                    Ensure.getDelegate().ensureNotReachHere("MONITORLIB_LOG_TASK_MANAGER");
                    return;
                }
                taskManager = new LogTaskManager(workerThread.getLooper(), sContext, appId, logSender);
                // MSG_INIT is sent before the replayed messages, so it is the first message this
                // handler handles.
                taskManager.sendEmptyMessage(MonitorConstants.MSG_INIT);
                if (!pendingMessages.isEmpty()) {
                    // Replayed in arrival order; buffered messages are sent only when a call
                    // arrives after the looper is ready, so without one they stay in the list.
                    for (Message m : pendingMessages) {
                        taskManager.sendMessage(m);
                    }
                    pendingMessages.clear();
                }
            }
            // Every message goes to the single worker thread and is handled in the order sent.
            taskManager.sendMessage(msg);
        }
    }

    public void addRecord(VersionInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, "915ecffa1816ce1c828a8d18e4a5d087").isSupported) {
            return;
        }
        // Message.obtain takes a message from the shared pool; after enqueue this method does not
        // touch it again.
        Message m = Message.obtain();
        m.what = MonitorConstants.MSG_RECORD;
        m.obj = info;
        enqueue(m);
    }

    public void logTiming(String service, String category, String name, float time, boolean front) {
        if (PatchProxy.proxy(new Object[]{service, category, name, new Float(time), new Byte(front ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "e3972ca9a20677ec996c6c37c6c8785d").isSupported) {
            return;
        }
        Message m = Message.obtain();
        m.what = MonitorConstants.MSG_TIMING;
        m.obj = new MetricItem(service, category, name, time, front);
        enqueue(m);
    }

    public void logTimingEnd(String service, String category, String name, float time, boolean front) {
        if (PatchProxy.proxy(new Object[]{service, category, name, new Float(time), new Byte(front ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "b2bb6dadcbbc4f12c65273a4b9372abb").isSupported) {
            return;
        }
        Message m = Message.obtain();
        m.what = MonitorConstants.MSG_TIMING_END;
        m.obj = new MetricItem(service, category, name, time, front);
        enqueue(m);
    }

    public void logValue(String service, String name, float time, boolean front) {
        if (PatchProxy.proxy(new Object[]{service, name, new Float(time), new Byte(front ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "958a6a4bea174e2f16ef247817993c01").isSupported) {
            return;
        }
        Message m = Message.obtain();
        m.what = MonitorConstants.MSG_VALUE;
        // No category is taken here, so an empty string is stored in its place.
        m.obj = new MetricItem(service, "", name, time, front);
        enqueue(m);
    }

    public void logCounter(String service, String category, String name, float time, boolean front) {
        if (PatchProxy.proxy(new Object[]{service, category, name, new Float(time), new Byte(front ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "6f0daa7c5824eed82d17587e315c7eee").isSupported) {
            return;
        }
        Message m = Message.obtain();
        m.what = MonitorConstants.MSG_COUNTER;
        m.obj = new MetricItem(service, category, name, time, front);
        enqueue(m);
    }

    public void logEvent(String service, String name) {
        if (PatchProxy.proxy(new Object[]{service, name}, this, changeQuickRedirect, false, "58eee7fedbe7ef4e1603a41ece133095").isSupported) {
            return;
        }
        Message m = Message.obtain();
        m.what = MonitorConstants.MSG_EVENT;
        m.obj = new EventItem(service, name);
        enqueue(m);
    }

    public void flushLogs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "3a55c96247e53af03d688a17ebac15e4").isSupported) {
            return;
        }
        Message m = Message.obtain();
        m.what = MonitorConstants.MSG_FLUSH;
        enqueue(m);
    }

    public void setForeground(boolean isForeground) {
        if (PatchProxy.proxy(new Object[]{new Byte(isForeground ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "993e952b161497ba234a365feb59d0cf").isSupported) {
            return;
        }
        Message m = Message.obtain();
        m.what = MonitorConstants.MSG_FRONT;
        // The boolean is boxed into obj.
        m.obj = isForeground;
        enqueue(m);
    }

    public void logData(String id, String service, JSONObject data, boolean front, boolean isReal) {
        if (PatchProxy.proxy(new Object[]{id, service, data, new Byte(front ? (byte) 1 : (byte) 0), new Byte(isReal ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "c6120887dab25eb68b049d4489d60af1").isSupported) {
            return;
        }
        Message m = Message.obtain();
        m.what = MonitorConstants.MSG_DATA;
        // arg1 is 1 when isReal is set and 0 otherwise.
        m.arg1 = isReal ? 1 : 0;
        long timestamp = System.currentTimeMillis();
        // data must not be null; for {"timestamp": 1500} the create time becomes 1500, while 0, a
        // negative or a missing field keeps the current clock.
        long timestampParsed = data.optLong(MonitorConstants.KEY_TIMESTAMP, 0L);
        if (timestampParsed > 0) {
            timestamp = timestampParsed;
        }
        // The JSON is turned into a string now, so later changes to data do not reach the stored
        // log; the front flag is stored through setSampled.
        m.obj = LocalLog.create(id).setType2(service).setData(data.toString()).setSampled(front).setCreateTime(timestamp);
        enqueue(m);
    }

    public void logTraffic(UploadConfig traffic) {
        if (PatchProxy.proxy(new Object[]{traffic}, this, changeQuickRedirect, false, "911acbd78d265bfb11dd469229f0fc75").isSupported) {
            return;
        }
        Message m = Message.obtain();
        m.what = MonitorConstants.MSG_TRAFFIC;
        m.obj = traffic;
        enqueue(m);
    }

    public void setSmartTrafficEnabled(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "eb9a2bc9ba093ddeeca06c0608319f1c").isSupported) {
            return;
        }
        Message m = Message.obtain();
        m.what = MonitorConstants.MSG_SMART_TRAFFIC;
        // arg1 carries the switch: 1 to enable, 0 to disable.
        m.arg1 = enable ? 1 : 0;
        enqueue(m);
    }

    public void markAppStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e9c7bede0738723595bdd612b91ca68e").isSupported) {
            return;
        }
        Message m = Message.obtain();
        m.what = MonitorConstants.MSG_START;
        enqueue(m);
    }

    public void onBackground() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b4f5cc9e280f1d4df2503d29ba7e565e").isSupported) {
            return;
        }
        Message m = Message.obtain();
        m.what = MonitorConstants.MSG_BACKGROUND;
        // arg1 is always 1 for this message.
        m.arg1 = 1;
        enqueue(m);
    }

    public void setLogSize(long size) {
        if (PatchProxy.proxy(new Object[]{new Long(size)}, this, changeQuickRedirect, false, "aa8597f7643ca1ab25aede5db6530617").isSupported) {
            return;
        }
        Message m = Message.obtain();
        m.what = MonitorConstants.MSG_LOG_SIZE;
        // The cast keeps only the low 32 bits, so a size of 3,000,000,000 arrives as
        // -1,294,967,296.
        m.arg1 = (int) size;
        enqueue(m);
    }

    /**
     * Null until the first manager is constructed.
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * Queries the stored logs.
     */
    @NonNull
    public List<LocalLog> queryLogs(long timeBegin, long timeEnd, String serviceType, int pageNo, int pageSize) {
        Object[] objArr = {new Long(timeBegin), new Long(timeEnd), serviceType, new Integer(pageNo), new Integer(pageSize)};
        PatchProxyResult patchProxyResult = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, "982174bd2d4b0dc26c278ad5accee9ca");
        if (patchProxyResult.isSupported) {
            return (List) patchProxyResult.result;
        }
        // Runs on the caller's thread; until taskManager exists, which takes at least one enqueue
        // after the looper is ready, an immutable empty list comes back.
        if (taskManager == null) {
            return Collections.emptyList();
        }
        return taskManager.queryLogs(timeBegin, timeEnd, serviceType, pageNo, pageSize);
    }

    public void deleteLegacyLogSync(long timeBegin, long timeEnd, String serviceType) {
        if (PatchProxy.proxy(new Object[]{new Long(timeBegin), new Long(timeEnd), serviceType}, this, changeQuickRedirect, false, "5b1893eb32df8ee884ce454b5716af7c").isSupported) {
            return;
        }
        // Before taskManager exists nothing is deleted and no error is reported.
        if (taskManager == null) {
            return;
        }
        taskManager.deleteLegacyLogSync(timeBegin, timeEnd, serviceType);
    }

    @Nullable
    public VersionInfo getRecord(long id) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Long(id)}, this, changeQuickRedirect, false, "001bdf41a10dd591d0cc14007ed4b6fa");
        if (patchProxyResult.isSupported) {
            return (VersionInfo) patchProxyResult.result;
        }
        // Null both when no task manager exists yet and when the record is not found.
        if (taskManager == null) {
            return null;
        }
        return taskManager.getRecord(id);
    }

    public void quit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9ffc8b2430db0cc83868bb7217356ed3").isSupported) {
            return;
        }
        if (taskManager == null) {
            return;
        }
        // Calls the static LogTaskManager.quit, so its effect is not tied to this instance's
        // taskManager; this instance only decides whether the call is made.
        LogTaskManager.quit();
    }

    public void restore() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "76de93fb142691bf41254625c1ff576e").isSupported) {
            return;
        }
        if (taskManager == null) {
            return;
        }
        // Same gate as quit: the static restore runs only once this instance has created its task
        // manager.
        LogTaskManager.restore();
    }
}
