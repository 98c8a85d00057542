/*
 * Gives API calls one shared response path. On success, non-null data goes to its callback and
 * finished runs. On failure, unless skipped, the code handles 701 and the time error, shows a
 * toast, runs the failure and finish callbacks, then reports a NetError event. NetResponseHandler
 * and handler are thin wrappers over the same extension, and handler also cancels the dialog
 * before the failure callback.
 */
package com.obrelin.login.business.net

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.ApiSuccessResponse
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.business.common.LoginCommon
import com.obrelin.login.business.ui.LoginCheckFragment
import com.obrelin.provider.common.ProviderConstant

/**
 * 统一处理网络响应
 *
 * @receiver API响应结果（成功或失败）
 * @param isSkipFailed 为 true 时失败响应不做任何处理（默认false）
 * @param finished 请求完成回调（成功或失败处理后调用）
 * @param failedResponse 自定义失败响应处理（可选），错误码为空时传 -1002
 * @param successResponse 自定义成功响应处理（可选），仅在 data 不为空时调用
 *
 * 执行流程：
 * 1. 成功响应：调用成功回调与完成回调
 * 2. 失败响应进行默认错误处理（显示提示、处理特定错误码）
 * 3. 调用失败回调与完成回调
 * 4. 向游戏中心上报网络错误事件
 */
suspend fun <T> ApiResponse<T>.handleResponse(
    isSkipFailed: Boolean = false,
    finished: (suspend () -> Unit)? = null,
    failedResponse: (suspend (Int, String?) -> Unit)? = null,
    successResponse: (suspend (T) -> Unit)? = null
) {
    // 成功响应：执行成功回调后直接返回
    if (this is ApiSuccessResponse) {
        // Null data skips successResponse, but finished still runs.
        val data = this.data
        if (data != null && successResponse != null) {
            successResponse(data)
        }
        finished?.invoke()
        return
    }
    // 既非成功也非失败的响应：直接返回
    if (this !is ApiFailedResponse) return
    // 跳过失败处理：如果设置了跳过标志，直接返回
    if (isSkipFailed) return

    // 处理特定错误码
    when (code) {
        // Code 701 closes every dialog, and shows the login check only when the saved login type
        // is 0.
        701 -> {
            DialogManager.instance.finishAllDialog()
            if (LoginCommon.getLoginType() == 0) {
                LoginCheckFragment.showLoginCheck()
            }
        }
        // For the time error, the inner callback updates the time, and nothing happens when no
        // callback is set.
        ProviderConstant.ERRNO_TIME -> {
            ProviderConstant.innerCallBack?.updateTime()
        }
    }

    // 显示错误提示
    if (code == -1001 || code == -1000) {
        // -1001、-1000 统一提示为网络环境异常
        ToastUtils.showShortMain(FormatUtils.getNetErrorToast())
    } else {
        // A null message shows no toast.
        message?.let { ToastUtils.showShortMain(it) }
    }

    // 执行自定义失败回调和完成回调
    failedResponse?.invoke(code ?: -1002, message)
    // finished runs after failedResponse and before the NetError report, which matches the order
    // on the success path.
    finished?.invoke()

    // 向游戏中心上报网络错误事件
    try {
        BaseConstance.gamerCenter?.let {
            val value = HashMap<String, String?>()
            value["errorInfo"] = message
            // A null code is recorded as the string "null", not as the -1002 given to
            // failedResponse.
            value["type"] = code.toString()
            it.custumEvent("NetError", value)
        }
    } catch (e: Exception) {
        // Any exception from reporting is printed and swallowed after all callbacks have run, so
        // it never reaches the caller.
        e.printStackTrace()
    }
}

/**
 * The same handling for callers that name the response and both callbacks.
 */
object NetResponseHandler {
    /**
     * Same as calling the extension with isSkipFailed false and no finished callback.
     */
    suspend fun <T> handleResponse(
        response: ApiResponse<T>,
        onSuccess: suspend (T) -> Unit,
        onError: suspend (Int, String?) -> Unit
    ) = response.handleResponse(failedResponse = onError, successResponse = onSuccess)
}

/**
 * The shared handling, with the loading dialog cancelled on failure before [fail] runs.
 */
suspend fun <T> ApiResponse<T>.handler(fail: suspend (Int, String?) -> Unit, success: suspend (T) -> Unit) =
    handleResponse(failedResponse = { code, msg ->
        UiUtils.dialog.cancel()
        fail(code, msg)
    }, successResponse = success)
