/*
 * Buffers crash-client events in memory, persists them to a file-backed EventFileStore, and
 * uploads stored events to a collection endpoint in batches. add and addAll append to a
 * synchronized pending list and, once it holds more than five entries, post flushBuffer to a
 * worker thread. flushBuffer saves each pending event to the store and clears the list.
 * runUploadTask flushes, reads every stored event back, and posts them ten at a time, deleting a
 * batch from the store when the server accepts it. Every entry point first asks PatchProxy and
 * returns early when it reports the call as handled, and disable() stops the buffering and upload
 * paths.
 */
package com.ralrino;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import android.content.Context;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import java.util.Collections;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 内部使用，事件消息缓冲队列 
 */
public class EventBuffer {
    /**
     * These two queues stand apart from the pending-list and store path below; each is locked on
     * itself.
     */
    public static final LinkedList<CrashEvent> eventQueue = new LinkedList<>();
    public static final LinkedList<String> stringQueue = new LinkedList<>();

    /**
     * The oldest event is dropped only when the size is above 300, so the queue settles at 301
     * entries.
     */
    public static void push(CrashEvent event) {
        synchronized (eventQueue) {
            if (eventQueue.size() > 300)
                eventQueue.poll();
            eventQueue.add(event);
        }
    }

    /**
     * At most one oldest string is dropped per call, then the whole array is appended.
     */
    public static void pushStrings(String[] strings) {
        synchronized (stringQueue) {
            if (stringQueue.size() > 300)
                stringQueue.poll();
            stringQueue.addAll(Arrays.asList(strings));
        }
    }

    /**
     * Copying and clearing happen under one lock, so no push lands between them. The return value
     * is the number of events moved into the caller's list.
     */
    public static int drainEvents(ArrayList<CrashEvent> events) {
        synchronized (eventQueue) {
            int size = eventQueue.size();
            events.addAll(eventQueue);
            eventQueue.clear();
            return size;
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Collections.synchronizedList locks on the list itself, which lets flushBuffer hold that same
     * lock across its whole loop.
     */
    private static final List<CrashEvent> pendingEvents = Collections.synchronizedList(new ArrayList<CrashEvent>());

    /**
     * 超过5条消息时通知异步线程写入存储
     */
    private static final int FLUSH_THRESHOLD = 5;

    /**
     * 批量上传的大小（条数）
     */
    private static final int BATCH_SIZE = 10;

    /**
     * Checked at the start of every public method and in UploadTask; once false, events are
     * neither buffered, stored nor uploaded.
     */
    private static boolean enabled = true;

    /**
     * Only read when the store is first created, so init must run before the first flush or upload
     * for this context to be used.
     */
    private static Context appContext;

    /**
     * volatile so the double-checked creation in getEventStore publishes a fully built store to
     * other threads.
     */
    private static volatile EventFileStore eventStore;

    private static volatile Runnable uploadTask;

    /** 
     * 内部使用，不能调用 
     */
    private EventBuffer() {
    }

    public static void disable() {
        enabled = false;
    }

    public static void init(Context context) {
        appContext = context;
    }

    /**
     * Null items are ignored. Any Throwable from adding is swallowed, so the caller never sees a
     * failure.
     */
    public static void add(final CrashEvent item) {
        if (PatchProxy.proxy(new Object[]{item}, null, changeQuickRedirect, true, "05e7b28dbb88859324756f7053ce6645").isSupported) {
            return;
        }

        if (!enabled) {
            return;
        }
        if (item != null) {
            try {
                pendingEvents.add(item);

                // 当队列项过多时，触发异步存储
                if (pendingEvents.size() > FLUSH_THRESHOLD) {
                    // With a threshold of 5, this fires on the sixth pending item and on every add
                    // after it until a flush clears the list, so several flushes can be queued;
                    // later ones find less or nothing left.
                    scheduleFlush();
                }
            } catch (Throwable e) {

            }
        }
    }

    public static void addAll(final ArrayList<CrashEvent> items) {
        if (PatchProxy.proxy(new Object[]{items}, null, changeQuickRedirect, true, "b494140b680ea517aed7d3b97bb7a9d6").isSupported) {
            return;
        }

        if (!enabled) {
            return;
        }
        // Only lists that ListUtils.isEmpty reports as non-empty are added, in one addAll call.
        if (!ListUtils.isEmpty(items)) {
            try {
                pendingEvents.addAll(items);

                // 当队列项过多时，触发异步存储
                if (pendingEvents.size() > FLUSH_THRESHOLD) {
                    scheduleFlush();
                }
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Saves synchronously on the caller's thread instead of waiting for a flush.
     */
    public static void addAndStore(final CrashEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, null, changeQuickRedirect, true, "ccf75a28b3127e72c113ebfd16797c57").isSupported) {
            return;
        }

        if (!enabled) {
            return;
        }
        // Flushing first writes the older pending events to the store before this one. It runs
        // even when event is null.
        flushBuffer();
        if (event != null) {
            // Overwrites any time set earlier with the moment of storing.
            event.eventTime = System.currentTimeMillis();
            getEventStore().save(event);
        }
    }

    public static void scheduleFlush() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b897b24dcbddbea8cf9aa80fcf138744").isSupported) {
            return;
        }

        if (!enabled) {
            return;
        }
        // The flush runs on the thread behind WorkerThread.getWorker(), not on the caller's
        // thread.
        WorkerThread.getWorker().post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a0ce014e74bb0961005900bad3f6b73e").isSupported) {
                    return;
                }

                flushBuffer();
            }
        });
    }

    /**
     * Runs the single shared UploadTask on the calling thread, which blocks for network I/O.
     */
    public static void runUploadTask() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "4c034553d41c68359d3a4429c27bc08c").isSupported) {
            return;
        }

        if (!enabled) {
            return;
        }
        getUploadTask().run();
    }

    public static void flushBuffer() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "257ea2d13231d0bd1a2259fab9eaee00").isSupported) {
            return;
        }

        if (!enabled) {
            return;
        }
        final EventFileStore store = getEventStore();
        synchronized (pendingEvents) {
        try {
            // The list lock is held until the clear, so adds from other threads wait and are not
            // lost.
            for (int index = 0; index < pendingEvents.size(); index++) {
                final CrashEvent event = pendingEvents.get(index);
                if (event != null) {
                    store.save(event);
                }
            }
        } catch (Throwable e) {

        }
        // Runs after the catch, so if a save throws, the events after it in the list are discarded
        // without being stored.
        pendingEvents.clear();
        }
    }

    /**
     * Creates the store once with double-checked locking; PatchProxy can supply a different store
     * instead.
     */
    private static EventFileStore getEventStore() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "23235cd52d0df93a16a058606699344c");
        if (result.isSupported) {
            return (EventFileStore) result.result;
        }

        if (eventStore == null) {
            synchronized (EventBuffer.class) {
                if (eventStore == null) {
                    Context context = appContext;
                    // Falls back to the global application context when init was never called.
                    if (context == null) {
                        context = NpthGlobals.getApplicationContext();
                    }
                    // LogQueue's store when it has one, so both see the same count of stored events.
                    EventFileStore shared = LogQueue.getStore();
                    eventStore = shared != null ? shared : new EventFileStore(FileDirs.getEventStoreDir(context));
                }
            }
        }
        return eventStore;
    }

    /**
     * Only one UploadTask is ever created here, so its synchronized upload method serializes every
     * runUploadTask call.
     */
    private static Runnable getUploadTask() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "f4e0c3316cb39a2854ebc4c30b821563");
        if (result.isSupported) {
            return (Runnable) result.result;
        }

        if (uploadTask == null) {
            synchronized (EventBuffer.class) {
                if (uploadTask == null) {
                    uploadTask = new UploadTask();
                }
            }
        }
        return uploadTask;
    }

    public static class UploadTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        private UploadTask() {
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "20a1e2adc86b679b4077e428bd4a7d5c").isSupported) {
                return;
            }

            uploadPendingEvents();
        }

        /**
         * Locked on the single instance, so two threads uploading at once take turns and don't
         * read the same stored events twice.
         */
        private synchronized void uploadPendingEvents() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "dec16d3f18efb68ea3068c1449f27426").isSupported) {
                return;
            }

            if (!enabled) {
                return;
            }
            // Writes pending in-memory events to the store first, so they join this upload.
            flushBuffer();
            final EventFileStore store = getEventStore();
            if (store.size() <= 0) {
                return;
            }
            //读取到内存中
            final List<CrashEvent> allEvents = store.readAll();
            if (ListUtils.isEmpty(allEvents)) {
                return;
            }
            //分批发送
            for (int startIdx = 0; startIdx < allEvents.size(); startIdx += BATCH_SIZE) {
                final JSONArray currentEvents = new JSONArray();
                // The batch size is the smaller of BATCH_SIZE and what remains; for 23 events,
                // start indexes 0, 10 and 20 give counts 10, 10 and 3.
                final int itemCount = allEvents.size() - startIdx > BATCH_SIZE ? BATCH_SIZE : allEvents.size() - startIdx;
                // subList is a view of allEvents; the same view is handed to postBatch for
                // deleting that batch.
                final List<CrashEvent> itemsToSend = allEvents.subList(startIdx, startIdx + itemCount);

                for (CrashEvent event : itemsToSend) {
                    // Null events are left out of the JSON, but they stay in itemsToSend and so
                    // are passed to deleteAll.
                    if (event != null) {
                        currentEvents.put(event.toJson());
                        ErrorLogger.debug("event", event);
                    }
                }

                postBatch(currentEvents, itemsToSend);
            }
        }

        /**
         * Sends one batch wrapped as {"data": [...]} and removes it from the store according to
         * the result; a batch that is kept is retried on a later upload run.
         */
        private void postBatch(JSONArray batch, List<CrashEvent> itemsToSend) {
            if (PatchProxy.proxy(new Object[]{batch, itemsToSend}, this, changeQuickRedirect, false, "b7b62c3f82c95442097cbced845b2c3d").isSupported) {
                return;
            }

            if (!enabled) {
                return;
            }
            JSONObject request = new JSONObject();
            final EventFileStore store = getEventStore();
            try {
                request.put("data", batch);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UploadResult result = null;
            boolean isOOM = false;
            try {
                // The request asks for a compressed, encrypted body; any Throwable other than
                // OutOfMemoryError leaves result null and the batch stays stored.
                result = CrashUploader.execute(
                        new UploadRequest.Builder().url("https://log.snssdk.com/monitor/collect/c/crash_client_event")
                                .body(request.toString().getBytes())
                                .setCompressed(true)
                                .setEncrypted(true)
                                .build());
            } catch (OutOfMemoryError e) {
                isOOM = true;
            } catch (Throwable e) {

            }
            // Events are deleted only on an accepted success; a success that is not accepted keeps
            // them unless the send ran out of memory.
            if (result != null && result.isSuccess()) {
                if (result.isAccepted()) {
                    //上传成功，删除事件
                    store.deleteAll(itemsToSend);
                } else {
                    if (isOOM) {
                        //内存不足，删除事件
                        store.deleteAll(itemsToSend);
                    }
                }
                // In debug mode, logs the response JSON, or a note when there is none.
                if (NpthGlobals.getSettings().isDebugMode()) {
                    JSONObject json = result.getJson();
                    if (json == null) {
                        json = new JSONObject();
                        ErrorLogger.info("response json is null");
                    } else {
                        ErrorLogger.info(json.toString());
                    }
                    try {
                        json.put("device_id", NpthGlobals.getSettings().getDeviceId());
                    } catch (JSONException ex) {
                        ErrorLogger.warn(ex);
                    }
                }
            } else {
                // On a failed or missing result, the batch is deleted only after an
                // OutOfMemoryError; any other failure keeps it.
                if (isOOM) {
                    //上传失败，内存不足，删除事件
                    store.deleteAll(itemsToSend);
                }
            }
        }
    }
}
