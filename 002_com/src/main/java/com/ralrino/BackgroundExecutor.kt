package com.ralrino

import android.os.Looper
import java.util.concurrent.Executors

object BackgroundExecutor {
    /**
     * One worker thread, so jobs run one at a time, in submission order.
     */
    private val executor = Executors.newSingleThreadExecutor()

    init {
        // Give the single worker thread a Looper
        executor.execute {
            Looper.prepare()
        }
    }

    fun execute(job: Runnable) {
        executor.execute(job)
    }
}
