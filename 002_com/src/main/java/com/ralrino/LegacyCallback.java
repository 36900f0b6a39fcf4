package com.ralrino;

/** The old-style Mira callback, kept by MiraManager. */
@Deprecated
public interface LegacyCallback {
}
