/*
 * Hands each HTTP request to the shared ForeignThreadPoolUtils pool, so every method returns at
 * once and results come back only through the callback passed to ForeignHttpRequest. If the pool
 * rejects the task, the request is not made.
 */
package com.obrelin.payframework.net

import com.obrelin.payframework.call.ForeignPayHttpCallback
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class ForeignHttpClient {

    companion object {
        @JvmStatic
        val instance: ForeignHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ForeignHttpClient()
        }
    }

    /**
     * get请求
     */
    fun doGet(
        url: String,
        params: MutableMap<String, String>,
        httpCallback: ForeignPayHttpCallback
    ) {
        ForeignThreadPoolUtils.instance.execute {
            ForeignHttpRequest.get(url, params, httpCallback)
        }
    }

    /**
     * Same hand-off as doGet, but routed to ForeignHttpRequest.getRaw.
     */
    fun doGetResult(
        url: String,
        params: MutableMap<String, String>,
        httpCallback: ForeignPayHttpCallback
    ) {
        ForeignThreadPoolUtils.instance.execute {
            ForeignHttpRequest.getRaw(url, params, httpCallback)
        }
    }

    /**
     *
     *  post请求
     */
    fun doPost(
        url: String,
        params: Map<String, Any>,
        httpCallback: ForeignPayHttpCallback
    ) {
        ForeignThreadPoolUtils.instance.execute {
            ForeignHttpRequest.post(url, params, httpCallback)
        }
    }

    /**
     * Unlike doPost, this takes only string values and goes to ForeignHttpRequest.postRaw.
     */
    fun doPostResult(
        url: String,
        params: MutableMap<String, String>,
        httpCallback: ForeignPayHttpCallback

    ) {
        ForeignThreadPoolUtils.instance.execute {
            ForeignHttpRequest.postRaw(url, params, httpCallback)
        }
    }
}
