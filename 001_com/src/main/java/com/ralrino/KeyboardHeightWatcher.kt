/*
 * Reports keyboard show and hide events by adding a KeyboardLayoutListener to a view's
 * ViewTreeObserver. attach must run before updateOffset can reset anything, and release clears the
 * listener's view and callback references.
 */
package com.ralrino

import android.view.View
import android.view.ViewTreeObserver

/**
 * 键盘弹出与收起的监听
 */
class KeyboardHeightWatcher {
    var mTreeObserver: ViewTreeObserver? = null
    var layoutListener: KeyboardLayoutListener? = null
    var offset: Int? = 0

    fun attach(contentView: View?, offset: Int?, listener: KeyboardListener) {
        mTreeObserver = contentView?.viewTreeObserver
        this.offset = offset
        layoutListener = KeyboardLayoutListener(contentView, listener)
        mTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    fun updateOffset(newOffset: Int?) {
        if (newOffset != offset) {
            // With lastHeight at 0, the next layout takes its height as a new baseline, so the
            // change around the offset switch is not reported as a keyboard event.
            layoutListener?.lastHeight = 0
            offset = newOffset
        }
    }

    fun release() {
        layoutListener?.release()
        layoutListener = null
        mTreeObserver = null
    }
}
