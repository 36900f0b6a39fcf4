package com.ralrino

/**
 * The state of a bridge page: whether it is visible, and when it last changed.
 */
class PageState {
    var visible: Boolean = true
    var changedAt: Long = System.currentTimeMillis()
}
