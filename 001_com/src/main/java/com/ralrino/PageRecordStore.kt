package com.ralrino

import java.util.concurrent.ConcurrentHashMap

/**
 * The page records of the bridge pages, by URL; a page starting again drops its old record.
 */
object PageRecordStore {
    val records: MutableMap<String, PageState> = ConcurrentHashMap()
}
