/*
 * Generic callback that receives an int and a value of type T.
 */
package com.ralrino

interface ValueCallback<T> {
    fun accept(i: Int, t: T)
}
