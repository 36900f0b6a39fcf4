package com.ralrino;

/** A listener of plugin service events, kept by MiraManager. */
public interface ServiceEventListener {
}
