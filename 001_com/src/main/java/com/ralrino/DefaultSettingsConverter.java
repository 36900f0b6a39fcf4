package com.ralrino;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Turns a stored JSON string into the item's type with Gson, and back.
 */
public class DefaultSettingsConverter {
    private static final Gson GSON = new Gson();

    public <T> T to(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public String from(Object value) {
        return GSON.toJson(value);
    }
}
