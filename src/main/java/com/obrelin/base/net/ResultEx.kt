/*
 * Splits an ApiResponse between two optional callbacks. A success with non-null data goes to
 * successResponse; a success with null data, or a failed response, is first reported as a NetError
 * event and then passed to failedResponse.
 */
package com.obrelin.base.net

import com.obrelin.base.common.BaseConstance

/**
 *
 * Desc: 网络请求结果拆解
 *
 */
suspend fun <T> ApiResponse<T>.decomposition(
    failedResponse: (suspend (code: Int?, message: String?) -> Unit)? = null,
    successResponse: (suspend (result: T) -> Unit)? = null
) {
    when (this) {
        is ApiSuccessResponse -> {
            // Copying data into a local lets it smart-cast to non-null T for the callback.
            val data = data
            if (data != null) {
                successResponse?.invoke(data)
            } else {
                // Any exception from the event report is only printed, so failedResponse still
                // runs.
                try {
                    BaseConstance.gamerCenter?.custumEvent(
                        "NetError",
                        HashMap<String, String?>().apply {
                            put("errorInfo", message)
                            put("type", code.toString())
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                failedResponse?.invoke(code, message)
            }
        }
        is ApiFailedResponse -> {
            try {
                BaseConstance.gamerCenter?.custumEvent(
                    "NetError",
                    HashMap<String, String?>().apply {
                        put("errorInfo", message)
                        put("type", code.toString())
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }
            failedResponse?.invoke(code, message)
        }
    }
}
