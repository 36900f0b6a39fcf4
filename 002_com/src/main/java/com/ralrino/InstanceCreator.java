package com.ralrino;

/**
 * Makes an instance of a settings item's type for a settings reader.
 */
public interface InstanceCreator {
    <T> T create(Class<T> type);
}
