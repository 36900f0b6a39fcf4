package com.ralrino;

/**
 * Makes an instance of a settings item's type for a settings reader.
 */
public interface SettingsInstanceCreator {
    <T> T create(Class<T> cls);
}
