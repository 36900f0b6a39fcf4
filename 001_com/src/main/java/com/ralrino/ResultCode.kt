/*
 * Four integer result codes, 0 to 3, with no behaviour attached.
 */
package com.ralrino

object ResultCode {
    const val RESULT_CODE_0 = 0
    const val RESULT_CODE_1 = 1
    const val RESULT_CODE_2 = 2
    const val RESULT_CODE_3 = 3
}
