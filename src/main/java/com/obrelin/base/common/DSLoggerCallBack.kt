package com.obrelin.base.common

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The SDK's logger, loaded by loadLoggerManager from com.longyuan.logger.DSLoggerManager.
 */
interface DSLoggerCallBack {

    fun showLoggerI(msg: String)

    fun showLoggerE(msg: String)

    fun showLoggerHttp(headers: String, chain: Interceptor.Chain, response: Response, encrypted: Boolean)
}
