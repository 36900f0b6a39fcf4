/*
 * Four log methods, each taking a tar string and a content string.
 */
package com.ralrino

interface Logger2 {
    fun w(tar: String, content: String)

    fun e(tar: String, content: String)

    fun d(tar: String, content: String)

    fun i(tar: String, content: String)
}
