package com.obrelin.payframework.net

import android.util.Log

/**
 * What ForeignThreadPoolUtils does with a task its pool rejects: the task is dropped and logged.
 */
object ForeignRejectedTaskHandler {
    fun onRejected(e: Exception) {
        Log.e("ForeignThreadPool", "task rejected", e)
    }
}
