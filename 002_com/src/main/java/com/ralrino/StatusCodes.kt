/*
 * Integer statuses 0 to 3, from ready to request, through queued and updating, to finished.
 */
package com.ralrino

class StatusCodes {
    companion object {
        /**
         * 0可以开始请求
         */
        const val CODE_0 = 0

        /**
         * 1排队中
         */
        const val CODE_1 = 1

        /**
         * 2正在更新中
         */
        const val CODE_2 = 2

        /**
         * 3更新完毕
         */
        const val CODE_3 = 3
    }
}
