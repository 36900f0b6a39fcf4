/*
 * Single-method callback reporting whether a file upload succeeded.
 */
package com.bytedance.ralrino.module.fileupload.api

public interface Callback {
    abstract fun onResult(succ: Boolean)
}
