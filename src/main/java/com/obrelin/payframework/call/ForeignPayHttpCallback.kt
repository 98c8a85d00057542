package com.obrelin.payframework.call

/**
 * The answer of a ForeignHttpClient request, on the pool thread.
 */
interface ForeignPayHttpCallback {
    fun onFail(code: Int, exception: Throwable)

    fun onSuccess(response: String)
}
