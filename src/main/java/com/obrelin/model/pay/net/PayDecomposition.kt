/*
 * Unpacks a payment ApiResponse into callbacks and passes one status number to finished for every
 * outcome: 2010 on success, 2011 or 2013 on failure, and 2012 for any other response type. On
 * failure it also shows the server message, may log out or request a time update, and records a
 * PayError event.
 */
package com.obrelin.model.pay.net

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.ApiSuccessResponse
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.CallBack

suspend fun <T> ApiResponse<T>.payDecomposition(
    finished: (suspend (state: Int) -> Unit)?,
    successResponse: (suspend (data: T) -> Unit)?
) {
    when (this) {
        is ApiSuccessResponse -> {
            val data = data
            // The success callback is skipped when data is null, but finished still receives 2010.
            if (data != null && successResponse != null) {
                successResponse.invoke(data)
            }
            finished?.invoke(2010)
            return
        }
        is ApiFailedResponse -> {
            if (message != null) {
                ToastUtils.showShortMain(message!!)
            }
            when (code) {
                // All session, code and token errors share one path: the SDK callback is told to
                // log out, and finished gets 2013 instead of 2011.
                ProviderConstant.ERRNO_SESSION_ERROR, ProviderConstant.ERRNO_SESSION_EXPIRED,
                ProviderConstant.ERRNO_CODE_ERROR, ProviderConstant.ERRNO_CODE_EXPIRED,
                ProviderConstant.ERRNO_TOKEN_ERROR, ProviderConstant.ERRNO_TOKEN_EXPIRED -> {
                    CallBack.sdkCallback?.logout(ProviderConstant.LOGOUT_TOKEN_1203)
                    finished?.invoke(2013)
                }
                ProviderConstant.ERRNO_TIME -> {
                    ProviderConstant.innerCallBack?.updateTime()
                    finished?.invoke(2011)
                }
                -1000, -1001, -1002 -> {
                    ToastUtils.showShortMain(FormatUtils.getDataErrorToast())
                    finished?.invoke(2011)
                }
                else -> finished?.invoke(2011)
            }
            // The event is sent after finished has run. An exception here is printed and
            // swallowed, so it cannot change the reported result.
            try {
                BaseConstance.gamerCenter?.custumEvent("PayError", HashMap<String, String?>().apply {
                    this["errorInfo"] = message
                    this["type"] = code.toString()
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        else -> {
            finished?.invoke(2012)
        }
    }
}
