/*
 * Getters describing one patch: name, path, version, description and a long timestamp.
 */
package com.ralrino;

public interface PatchInfo {
    String getName();

    String getPath();

    String getVersion();

    String getDescription();

    long getTimestamp();
}
