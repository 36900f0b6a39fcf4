/*
 * Callback interface for patch work: whether a Patch loaded, a ready file path, and an error with
 * a code and message.
 */
package com.ralrino;

import com.meituan.robust.Patch;

public interface PatchListener {

    /**
     * patch修复逻辑是否返回成功
     *
     * @param success true表示修复成功
     */
    void onPatchLoaded(boolean success, Patch patch);

    void onPathReady(String path);

    void onError(int code, String msg);
}
