/*
 * Callbacks that MossController forwards to registered listeners: patch results, log lines, errors
 * and the raw remote config.
 */
package com.ralrino;

import com.meituan.robust.Patch;

public interface MossListener {

    void onPatchResult(boolean isPatchSuccess, Patch patch);

    void onLog(String message);

    void onError(int code, String message);

    void onRemoteConfig(String config);

}
