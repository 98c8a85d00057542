package core3

import android.util.Log

/**
 * What ForeignThreadPoolUtils does with a task its pool rejects: the task is dropped and logged.
 */
object core3_2 {
    fun core3(e: Exception) {
        Log.e("ForeignThreadPool", "task rejected", e)
    }
}
