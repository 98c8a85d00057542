/*
 * Creates a payment order over the network and turns the reply into an ApiResponse<String>.
 * createOrder sends the request through PayClient's shared service, using the stored user app
 * token. It needs both len and res in the reply, passes them to LYSDKLayoutTool.d, and parses the
 * returned string as JSON with errno, errinfo and data fields. Transport failures, missing fields
 * and parse failures go to handleHttpError instead of escaping as exceptions. A parsed reply goes
 * to handleHttpOk.
 */
package com.obrelin.model.pay.net

import com.google.gson.Gson
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

open class PayApiRepository : BaseRepository() {

    suspend fun createOrder(
        pack_key: String,
        amount: Int,
        app_order_id: String,
        app_uid: String,
        product_id: String,
        product_name: String,
        app_username: String,
        notify_uri: String,
        channel: String
    ): ApiResponse<String> {
        // Any throwable from the call, including network errors, returns early as an error
        // response, so info below is always set.
        val info = try {
            PayClient.service().createOrder(
                BaseConstance.user_app_token,
                pack_key,
                amount,
                app_order_id,
                app_uid,
                product_id,
                product_name,
                app_username,
                0,
                notify_uri,
                "nppa",
                channel
            )
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        val len = info.len
        val data = info.res
        // Both fields are needed for LYSDKLayoutTool.d; if either is null the reply counts as a
        // failure and is not parsed.
        if (len == null || data == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        return try {
            val b = LYSDKLayoutTool.d(data, len.toInt())
            BaseConstance.loggerManager?.showLoggerI("info=========>$info")
            BaseConstance.loggerManager?.showLoggerI("b=========>$b")
            val jsonObject = JSONObject(b)
            // optInt and optString do not throw on missing keys: errno falls back to 0, and
            // errinfo and data fall back to empty strings.
            val errno = jsonObject.optInt("errno")
            val errinfo = jsonObject.optString("errinfo")
            val obj = jsonObject.optString("data")
            var result: String? = obj
            BaseConstance.loggerManager?.showLoggerI("data=========>$obj")
            if (result !is String) {
                result = if (obj.isBlank() || !isJson(obj)) {
                    null
                } else {
                    Gson().fromJson(obj, String::class.java)
                }
            }
            handleHttpOk(
                ApiResponse<String>().apply {
                    code = errno
                    message = errinfo
                    this.data = result
                }
            )
        } catch (e: Exception) {
            handleHttpError(Throwable(e))
        }
    }

    companion object {

        fun instance(): PayApiRepository {
            return lazyInstance.value
        }

        /**
         * A SYNCHRONIZED lazy creates exactly one repository on first use, even when several
         * threads call instance() at once.
         */
        private val lazyInstance = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PayApiRepository()
        }

    }
}
