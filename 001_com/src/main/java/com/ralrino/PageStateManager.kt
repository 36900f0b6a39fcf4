/*
 * Holds a shared, replaceable page state and deletes URL entries from PageRecordStore.
 */
package com.ralrino

object PageStateManager {
    var pageState: PageState? = PageState()

    /**
     * 移除对应URL的页面记录
     */
    fun removePageRecord(url: String) {
        PageRecordStore.records.remove(url)
    }
}
