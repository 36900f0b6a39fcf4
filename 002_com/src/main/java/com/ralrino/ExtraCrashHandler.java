package com.ralrino;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Adds what the crash alone does not show: the stacks of the process's other threads at the
 * moment of the crash (at most MAX_THREADS of them).
 */
public class ExtraCrashHandler {
    private static final int MAX_THREADS = 64;
    private final Context mContext;

    public ExtraCrashHandler(Context context) {
        this.mContext = context;
    }

    public JSONObject collect(Thread crashThread) {
        JSONObject extra = new JSONObject();
        try {
            JSONArray threads = new JSONArray();
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                if (e.getKey() == crashThread || threads.length() >= MAX_THREADS) {
                    continue;
                }
                StringBuilder stack = new StringBuilder();
                for (StackTraceElement element : e.getValue()) {
                    stack.append("at ").append(element).append('\n');
                }
                JSONObject thread = new JSONObject();
                thread.put("thread_name", e.getKey().getName());
                thread.put("thread_stack", stack.toString());
                threads.put(thread);
            }
            extra.put("all_threads", threads);
        } catch (JSONException | RuntimeException e) {
            ErrorLogger.warn(e);
        }
        return extra;
    }
}
