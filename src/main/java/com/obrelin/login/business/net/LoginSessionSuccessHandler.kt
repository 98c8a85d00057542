/*
 * Completes a token session login: it stores the returned session and the caller's token in
 * BaseConstance, logs, then fetches normal user details.
 */
package com.obrelin.login.business.net

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.login.business.login.LoginManager

/**
 * Token会话登录成功处理器
 */
class LoginSessionSuccessHandler(
    private val token: String
) {
    suspend operator fun invoke(auth: UserAuth) {
        BaseConstance.user_app_session = auth.app_session
        // Stores the token given to the constructor, since only the session is read from auth.
        BaseConstance.user_app_token = token

        BaseConstance.loggerManager?.showLoggerI("loginSession success")
        LoginManager.fetchUserDetail(UserType.TYPE_USER_NORMAL)
    }
}
