/*
 * Completes a username/password login: it stores the session and access token from auth, saves the
 * credentials and login type 1 through LoginCommon, logs, then fetches normal user details.
 */
package com.obrelin.login.business.net

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.login.business.common.LoginCommon
import com.obrelin.login.business.login.LoginManager

/**
 * 用户登录成功处理器
 */
class UserLoginSuccessHandler(
    private val username: String,
    private val password: String
) {
    suspend operator fun invoke(auth: UserAuth) {
        // Session and token are stored before fetchUserDetail so its listeners already see them.
        BaseConstance.user_app_session = auth.app_session
        BaseConstance.user_app_token = auth.access_token

        LoginCommon.saveUsername(username)
        LoginCommon.savePassword(password)
        // Saves login type 1, so code 701 in handleResponse, which shows the login check only for
        // type 0, skips it afterwards.
        LoginCommon.saveLoginType(1)

        BaseConstance.loggerManager?.showLoggerI("userLogin success")
        LoginManager.fetchUserDetail(UserType.TYPE_USER_NORMAL)
    }
}
