/*
 * Turns an ApiResponse into callback codes: success passes non-null data to successResponse, then
 * finished gets 0; failure logs a centerError event, then reports 1103, -21 for session, code or
 * token errors, or -1 otherwise, toasting the message except for 1103; other response types report
 * -2.
 */
package com.obrelin.model.center.network

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.ApiSuccessResponse
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.CallBack

/**
 * 是否请求成功/失败
 * 接收者为接口请求结果
 * @param finished 成功或失败的回调 只是用来判断是否成功或者失败，不关注成功或者失败的详细情况
 * @param successResponse 请求成功返回 data 的回调
 */
internal suspend fun <T> ApiResponse<T>.handleResponse(
    finished: (suspend (Int) -> Unit)? = null,
    successResponse: (suspend (T) -> Unit)? = null
) {
    when (this) {
        is ApiSuccessResponse -> {
            // Null data skips successResponse, but finished still receives 0.
            data?.let {
                successResponse?.invoke(it)
            }
            finished?.invoke(0)
        }

        is ApiFailedResponse -> {
            // Exceptions from the analytics call are caught so the failure handling below still
            // runs.
            try {
                BaseConstance.gamerCenter?.custumEvent(
                    "centerError",
                    hashMapOf<String, String?>().apply {
                        put("center_errorInfo", message)
                        put("center_errorCode", code.toString())
                    },
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Code 1103 skips both the toast and the code switch; the caller gets 1103 to handle
            // itself.
            if (code == 1103) {
                finished?.invoke(1103)
            } else {
                // 普通错误显示提示
                message?.let {
                    ToastUtils.showShortMain(it)
                }
                when (code) {
                    // Example: an expired token toasts the message, logs out with
                    // LOGOUT_TOKEN_1203, and finished gets -21.
                    ProviderConstant.ERRNO_SESSION_ERROR, ProviderConstant.ERRNO_SESSION_EXPIRED,
                    ProviderConstant.ERRNO_CODE_ERROR, ProviderConstant.ERRNO_CODE_EXPIRED,
                    ProviderConstant.ERRNO_TOKEN_ERROR, ProviderConstant.ERRNO_TOKEN_EXPIRED -> {
                        //token有问题 需要重新登录
                        CallBack.sdkCallback?.logout(ProviderConstant.LOGOUT_TOKEN_1203)
                        finished?.invoke(-21)
                    }

                    // A time error asks innerCallBack to update the time; callers still see it as
                    // a plain failure, -1.
                    ProviderConstant.ERRNO_TIME -> {
                        //更新时间
                        ProviderConstant.innerCallBack?.updateTime()
                        finished?.invoke(-1)
                    }

                    -1000, -1001, -1002 -> {
                        // These codes show a second, generic data-error toast after the server
                        // message.
                        ToastUtils.showShortMain(FormatUtils.getDataErrorToast())
                        finished?.invoke(-1)
                    }

                    else -> {
                        finished?.invoke(-1)
                    }
                }
            }
        }

        else -> {
            finished?.invoke(-2)
        }
    }
}
