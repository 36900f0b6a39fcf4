/*
 * Wraps NativeBridge.invoke with a fixed request type per method, so callers can push results,
 * strings and tags across the native boundary without handling type codes. Each method packs its
 * values into an Object array in a fixed order. getInfo and convertToString also unwrap the
 * returned Object, falling back to null or "" when it is not a String.
 */
package com.ralrino;

import com.bytedance.gameprotect.NativeBridge;

public class EventReporter2 {
    public static Object dispatch(int requestType, long requestId, Object... args) {
        return NativeBridge.invoke(requestType, requestId, args);
    }

    public static void reportBytes(long requestId, String category, byte[] data) {
        Object[] args = new Object[2];
        args[0] = category;
        args[1] = data;
        dispatch(1, requestId, args);
    }

    public static void reportString(final long requestId, final String message) {
        Object[] args = new Object[1];
        args[0] = message;
        dispatch(2, requestId, args);
    }

    public static void reportInt(final int value) {
        Object[] args = new Object[1];
        args[0] = String.valueOf(value);
        // The int travels as decimal text, for example 42 becomes "42", and the requestId slot is
        // 0.
        dispatch(4, 0, args);
    }

    public static void reportFlush(final long requestId) {
        Object[] args = new Object[0];
        dispatch(5, requestId, args);
    }

    public static String getInfo() {
        final Object value = dispatch(6, 0, new Object[]{});
        if (value == null || !(value instanceof String)) {
            return null;
        } else {
            return (String) value;
        }
    }

    public static void reportTagged(final int tag, String labels) {
        Object[] args = new Object[1];
        args[0] = labels;
        // The tag travels in the requestId slot, widened to long.
        dispatch(7, tag, args);
    }

    public static String convertToString(final byte[] data) {
        Object[] args = new Object[1];
        args[0] = data;
        final Object value = dispatch(8, 0, args);
        if (value == null || !(value instanceof String)) {
            return "";
        } else {
            return (String) value;
        }
    }

    public static void reportWithId(final int tag, final String message) {
        // The single message becomes the whole varargs array.
        dispatch(9, tag, message);
    }
}
