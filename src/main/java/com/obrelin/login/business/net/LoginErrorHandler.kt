/*
 * Turns a failed username/password login code into a follow-up action. Code 334 routes to another
 * login page and passes the credentials in a Bundle. Codes -1000 to -1002 broadcast the
 * invalid-cache event with a null payload, and every other code broadcasts it with the username.
 */
package com.obrelin.login.business.net

import android.os.Bundle
import com.obrelin.base.common.ObservableManager
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.business.ui.LoginPageRouter

/**
 * 登录错误处理器
 */
class LoginErrorHandler(
    private val username: String,
    private val password: String
) {
    /**
     * Its (Int, String?) shape matches the failure callback of handleResponse, so it can be passed
     * as failedResponse or to handler; the dialog is cancelled first on every branch.
     */
    suspend fun invokeWithCode(code: Int, message: String?) {
        UiUtils.dialog.cancel()
        when (code) {
            334 -> {
                // 携带账号信息跳转页面
                val bundle = Bundle().apply {
                    putString("USER_NAME", username)
                    // 用户名含 "@" 时类型为 4，否则为 1
                    putInt("TYPE", if (username.contains("@")) 4 else 1)
                    putString("PASSWORD", password)
                }
                LoginPageRouter.navigate(bundle)
            }
            -1000, -1001, -1002 -> {
                // 网络错误
                ObservableManager.instance
                    .notifyObservers("EVENT_LOGIN_CACHE_USERNAME_PASSWORD_INVALID", null)
            }
            else -> {
                // 其他错误
                ObservableManager.instance
                    .notifyObservers("EVENT_LOGIN_CACHE_USERNAME_PASSWORD_INVALID", username)
            }
        }
    }
}
