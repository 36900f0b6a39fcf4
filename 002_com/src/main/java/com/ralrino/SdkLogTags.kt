/*
 * Holds two private string constants, a tag and a channel name.
 */
package com.ralrino

class SdkLogTags {
    companion object {
        private const val TAG = "union_sdk"

        private const val SDK_CHANNEL_NAME = "gsdk_mira"
    }
}
