/*
 * Rebuilds the query so that key holds newValue, keeping other parameters in order and appending
 * key if it is absent. A repeated name collapses to its first value: ?a=1&a=2 becomes ?a=1.
 */
package com.ralrino

import android.net.Uri

fun Uri.addUriParameter(key: String, newValue: String): Uri {
    val params = queryParameterNames
    val newBuilder = this.buildUpon().clearQuery()
    var replaced = false
    params.forEach {
        newBuilder.appendQueryParameter(
                it,
                if (it == key) newValue else getQueryParameter(it)
        )
        if (it == key) replaced = true
    }
    if (!replaced) newBuilder.appendQueryParameter(key, newValue)
    return newBuilder.build()
}
