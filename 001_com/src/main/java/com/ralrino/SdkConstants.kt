/*
 * Both constants are private to the companion, and the class has no other members that read them.
 */
package com.ralrino

class SdkConstants {
    companion object {
        private const val sdkName = "gsdk_mira"
        private const val TAG = "union_sdk"
    }

}
