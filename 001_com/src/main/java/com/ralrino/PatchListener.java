/*
 * Callbacks that a MossExecutor reports to. Only onPatchResult and onError must be implemented,
 * and the rest default to no-ops. MossController forwards the result, log and error callbacks to
 * its listeners.
 */
package com.ralrino;

import com.meituan.robust.Patch;

public interface PatchListener {
    void onPatchResult(boolean isPatchSuccess, Patch patch);

    default void log(String message) {
    }

    void onError(int code, String info);

    default void onDownloaded(String filePath) {
    }

    default void onInstalled(String patchInfo) {
    }
}
