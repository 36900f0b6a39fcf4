/*
 * Static registry from a type to the LogSource that supplies its pending logs, which
 * DebugLogUploader looks up for debug_log, plus a builder for exception log entries in JSON.
 */
package com.ralrino;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传日志类型注册中心
 */
@Deprecated
public class LogHandlerRegistry {
    private static ConcurrentHashMap<String, LogSource> handlers = new ConcurrentHashMap();

    /**
     * The first handler for a type stays; a duplicate returns true without replacing it. False
     * only for an empty type or null handler.
     */
    public static boolean register(String type, LogSource handler) {
        if (!TextUtils.isEmpty(type) && handler != null) {
            if (handlers.containsKey(type)) {
                return true;
            }
            handlers.put(type, handler);
            return true;
        } else {
            return false;
        }
    }

    public static boolean unregister(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        handlers.remove(type);
        // True even when nothing was registered under the type.
        return true;
    }

    public static LogSource getHandler(String type) throws IllegalArgumentException {
        if (TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("type must not be null");
        } else {
            return handlers.get(type);
        }
    }

    private final static String LOG_TYPE="log_type";
    private final static String LOG_TIMESTAMP="timestamp";
    public final static String LOG_EXCEPTION="log_exception";
    private final static String LOG_CONTENT="content";
    /**
     * Returns null for empty input or a JSON error; otherwise an object with log_type
     * log_exception, the current time in ms, the content and, when AppContext has a non-empty one,
     * session_id.
     */
    public static String buildExceptionLog(String exception){
        if(TextUtils.isEmpty(exception)){
            return null;
        }
        try{
            JSONObject object=new JSONObject();
            object.put(LOG_TYPE,LOG_EXCEPTION);
            object.put(LOG_TIMESTAMP,System.currentTimeMillis());
            object.put(LOG_CONTENT,exception);
            if(AppContext.getInstance()!=null&&!TextUtils.isEmpty(AppContext.getInstance().getSessionId())){
                object.put("session_id",AppContext.getInstance().getSessionId());
            }
            return object.toString();
        }catch(JSONException ex){
            ex.printStackTrace();
        }
        return null;
    }
}
