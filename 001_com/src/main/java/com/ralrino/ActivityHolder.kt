/*
 * Exposes a possibly null Activity and accepts one ActivityListener to register.
 */
package com.ralrino

import android.app.Activity

interface ActivityHolder {
    val activity: Activity?

    fun setListener(listener: ActivityListener)
}
