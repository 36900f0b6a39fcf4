/*
 * Reads and clears the system clipboard through ClipboardManager.
 */
package com.bytedance.ralrino.sdk.module.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {

    /**
     * Returns the first item's text. It returns "" when there is no clip or no item, or when any
     * step throws. A null item text becomes the string "null" through Kotlin's toString.
     */
    fun getText(context: Context): String {
        var text = ""
        try {
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.primaryClip?.let { clipData ->
                if (clipData.itemCount > 0) {
                    try {
                        text = clipData.getItemAt(0).text.toString()
                    } catch (e: Exception) {
                    }
                }
            }
        } catch (e: Exception) {
        }
        return text
    }

    /**
     * Replaces the clip with an empty plain-text clip. Unlike getText, any exception here reaches
     * the caller.
     */
    fun clear(context: Context) {
        val clipboard =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
    }

}
