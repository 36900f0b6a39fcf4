/*
 * Detects the soft keyboard on each global layout by measuring the height of the window's visible
 * display frame. The first non-empty frame sets a reference size, and a change of at least 200
 * pixels from the last recorded height counts as shown when the frame shrinks and hidden when it
 * grows.
 */
package com.ralrino

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import kotlin.math.abs

class KeyboardLayoutListener(private var view: View?, private var listener: KeyboardListener?) :
    ViewTreeObserver.OnGlobalLayoutListener {

    private val threshold = 200
    private val visibleFrame = Rect()
    private var keyboardVisible = false
    var lastHeight = 0

    override fun onGlobalLayout() {
        val rect = Rect()
        view?.getWindowVisibleDisplayFrame(rect)
        // Only the first non-empty frame is stored, with left and top left at 0, so the reference
        // height and width equal that frame's bottom and right.
        if (visibleFrame.height() == 0 || visibleFrame.width() == 0) {
            visibleFrame.right = rect.right
            visibleFrame.bottom = rect.bottom
        }
        val height = rect.height()
        if (lastHeight == 0) {
            lastHeight = height
        }
        // Example with a reference of 1080x2340: a height of 1400 matches neither side, and 2340
        // minus 1400 is 940, which is at least 200, so the keyboard is reported as shown.
        if (keyboardVisible || height != visibleFrame.height() && height != visibleFrame.width()) {
            if (abs(lastHeight - height) >= threshold) {
                if (lastHeight > height) {
                    keyboardVisible = true
                    listener?.onKeyboardShown()
                } else {
                    keyboardVisible = false
                    listener?.onKeyboardHidden()
                }
            }
            lastHeight = height
        }
    }

    fun release() {
        view = null
        listener = null
    }
}
