package com.obrelin.payframework.net

import com.obrelin.payframework.call.ForeignPayHttpCallback
import core3.core2_2
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

/**
 * Every request method hands its work to the shared pool and returns without waiting; results come
 * back only through httpCallback.
 */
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
        // If the pool rejects the task, it is dropped here and httpCallback is not reached through
        // this call.
        ForeignThreadPoolUtils.instance.execute {
            core2_2.core2(url, params, httpCallback)
        }
    }

    fun doGetResult(
        url: String,
        params: MutableMap<String, String>,
        httpCallback: ForeignPayHttpCallback
    ) {
        ForeignThreadPoolUtils.instance.execute {
            core2_2.core4(url, params, httpCallback)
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
        // Unlike the other methods, values here may be of any type, not only strings.
        ForeignThreadPoolUtils.instance.execute {
            core2_2.core3(url, params, httpCallback)
        }
    }

    fun doPostResult(
        url: String,
        params: MutableMap<String, String>,
        httpCallback: ForeignPayHttpCallback

    ) {
        ForeignThreadPoolUtils.instance.execute {
            core2_2.core5(url, params, httpCallback)
        }
    }
}
