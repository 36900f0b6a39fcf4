package com.ralrino;

/** A listener of plugin activity events, kept by MiraManager. */
public interface ActivityEventListener {
}
