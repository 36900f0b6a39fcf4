/*
 * Maps method names to handlers, starting with the five built-in ones. dispatch parses a raw
 * string into RecordData and routes it by its method field.
 */
package com.ralrino;

import java.util.HashMap;

public class HandlerRegistry {
    private HashMap<String, MessageHandler> handlers = new HashMap<>();

    {
        // Keys are the same MessageHandler constants each handler's methodName returns.
        handlers.put(MessageHandler.DIALOG_SIZE, new DialogSizeHandler());
        handlers.put(MessageHandler.PAGE_END, new PageEndHandler());
        handlers.put(MessageHandler.GET_DATA, new GetDataHandler());
        handlers.put(MessageHandler.GET_TOUCH, new GetTouchHandler());
        handlers.put(MessageHandler.VERIFY_RESULT, new VerifyResultHandler());
    }

    public void register(String key, MessageHandler value) {
        handlers.put(key, value);
    }

    public void unregister(String key) {
        handlers.remove(key);
    }

    /**
     * Returns false when the record has no method or no handler is registered under it. The
     * handler's return value is ignored, so true only means a handler ran.
     */
    public boolean dispatch(EventCallback host, String message) {
        RecordData data = new RecordData(message);
        if (data.method == null) return false;

        MessageHandler handler = handlers.get(data.method);
        if (handler == null) return false;

        handler.handle(host, data);

        return true;
    }

    public void release() {
        handlers.clear();
    }
}
