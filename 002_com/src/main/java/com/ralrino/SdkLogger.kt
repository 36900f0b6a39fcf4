/*
 * Interface with four methods, each taking two strings and returning nothing.
 */
package com.ralrino

interface SdkLogger {
    fun w(tar : String , content :String)
    fun e(tar : String , content :String)
    fun d(tar : String , content :String)
    fun i(tar : String , content :String)
}
