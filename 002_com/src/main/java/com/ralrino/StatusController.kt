/*
 * Contract to request, set and read an integer status, with a change listener.
 */
package com.ralrino

interface StatusController {

    fun requestStatus(i :Int, listener: Listener): Int
    fun setStatus(i: Int)
    fun getStatus(): Int

    interface Listener {
        fun onStatusChanged(i: Int)
    }
}
