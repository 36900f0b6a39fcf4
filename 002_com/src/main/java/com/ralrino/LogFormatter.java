package com.ralrino;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the payload of an ALog entry into the text that is written.
 */
public class LogFormatter {
    private static final String BORDER_LINE = "----------------------------------------";

    public static String format(LogFormat.Type2 type, String text) {
        if (text == null) {
            return "";
        }
        if (type == LogFormat.Type2.BORDER) {
            return BORDER_LINE + "\n" + text + "\n" + BORDER_LINE;
        }
        if (type == LogFormat.Type2.JSON) {
            String trimmed = text.trim();
            try {
                if (trimmed.startsWith("{")) {
                    return new JSONObject(trimmed).toString(2);
                }
                if (trimmed.startsWith("[")) {
                    return new JSONArray(trimmed).toString(2);
                }
            } catch (JSONException e) {
                return text;
            }
        }
        return text;
    }

    public static String format(LogFormat.Type2 type, Thread thread) {
        if (thread == null) {
            return "";
        }
        return "Thread: " + thread.getName() + " (id " + thread.getId() + ", priority " + thread.getPriority() + ")";
    }

    public static String format(LogFormat.Type2 type, Intent intent) {
        if (intent == null) {
            return "";
        }
        return intent.toUri(0) + (intent.getExtras() != null ? " extras " + format(type, intent.getExtras()) : "");
    }

    public static String format(LogFormat.Type2 type, Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }

    public static String format(LogFormat.Type2 type, Throwable t) {
        if (t == null) {
            return "";
        }
        return StackTraceUtils.getStackTraceString(t);
    }

    public static String format(LogFormat.Type2 type, StackTraceElement[] trace) {
        if (trace == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : trace) {
            sb.append("\tat ").append(element).append('\n');
        }
        return sb.toString();
    }
}
