/*
 * Nested model of the gift exchange POST reply: a top-level code and message, then data holding
 * the granted reward items and the process state with its progress. Fields start as null, 0 or
 * false and keep those values when the reply leaves them out.
 */
package com.bytedance.ralrino.module.cdkey.api

class GMGiftExchangeResult {
    var code = 0
    var message: String? = null
    var data: DataBean? = null

    inner class DataBean {
        var rewards: RewardsBean? = null
        var process: ProcessBean? = null

        inner class ProcessBean {
            var process_id: String? = null
            var isActive = false
            var progress: ProgressBean? = null
            var code = 0
            var msg: String? = null

            inner class ProgressBean {
                var current = 0
                var target = 0
            }
        }

        inner class RewardsBean {
            var items: List<ItemsBean>? = null

            inner class ItemsBean {
                var id: String? = null
                var type: String? = null
                var num = 0
            }
        }
    }
}
