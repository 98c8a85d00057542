/*
 * Token-login counterpart of LoginErrorHandler. After it cancels the dialog, code 334 routes to
 * the login page with the token and TYPE 0. Network codes -1000 to -1002 broadcast the
 * invalid-cache event with null, and other codes broadcast it with the token.
 */
package com.obrelin.login.business.net

import android.os.Bundle
import com.obrelin.base.common.ObservableManager
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.business.ui.LoginPageRouter

/**
 * Token登录错误处理器
 */
class TokenLoginErrorHandler(
    private val token: String
) {
    suspend fun invokeWithCode(code: Int, message: String?) {
        UiUtils.dialog.cancel()
        when (code) {
            334 -> {
                // 携带 Token 跳转页面
                val bundle = Bundle().apply {
                    putString("TOKEN", token)
                    // Fixed at 0 here, where LoginErrorHandler sends 1 or 4.
                    putInt("TYPE", 0)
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
                    .notifyObservers("EVENT_LOGIN_CACHE_USERNAME_PASSWORD_INVALID", token)
            }
        }
    }
}
