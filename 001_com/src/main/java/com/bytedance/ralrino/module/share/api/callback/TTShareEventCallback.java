/*
 * The share module: where a share's result goes.
 */
package com.bytedance.ralrino.module.share.api.callback;

import com.bytedance.ralrino.module.share.api.entity.TTShareResult;

public interface TTShareEventCallback {
    void onShareResultEvent(TTShareResult result);

    /** A callback that ignores the result unless overridden. */
    class EmptyShareEventCallBack implements TTShareEventCallback {
        @Override
        public void onShareResultEvent(TTShareResult result) {
        }
    }
}
