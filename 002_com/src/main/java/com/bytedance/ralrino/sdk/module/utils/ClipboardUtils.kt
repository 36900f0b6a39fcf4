/*
 * Reads the text of the system clipboard's primary clip and clears the clipboard.
 */
package com.bytedance.ralrino.sdk.module.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {
    /**
     * Returns the first item's text, or an empty string when there is no clip, no items, no text
     * or any exception.
     */
    fun getText(context: Context): String {
        var result = ""
        try {
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val data = clipboard.primaryClip
            if (data != null) {
                // The itemCount check skips getItemAt on an empty clip, and a failure inside
                // getItemAt still gives a null item.
                val item = data.takeIf { it.itemCount > 0 }?.let {
                    try {
                        it.getItemAt(0)
                    } catch (e: Exception) {
                        null
                    }
                }
                result = item?.text?.toString() ?: ""
            }
        } catch (e: Exception) {
            result = ""
        }
        return result
    }

    fun clear(context: Context) {
        val clipboard =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Clears by replacing the primary clip with an empty plain-text clip that has an empty
        // label.
        val clipData = ClipData.newPlainText("", "")
        clipboard.setPrimaryClip(clipData)
    }
}
