/*
 * Callback that receives an integer code together with a value of type T.
 */
package com.ralrino

interface ValueCallback2<T> {
    fun onResult(code: Int, value: T)
}
