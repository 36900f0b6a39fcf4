package com.ralrino;

/**
 * The listener the SDK's hot-patch start passes to HotfixManager: the patch callbacks of PatchListener.
 */
public interface HotfixListener extends PatchListener {
}
