package com.ralrino

/**
 * Receives the keyboard shown and hidden events from KeyboardLayoutListener's height checks.
 */
interface KeyboardListener {
    fun onKeyboardShown()
    fun onKeyboardHidden()
}
