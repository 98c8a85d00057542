package com.obrelin.login.business.common

/**
 * The SDK's init state (-1 failed, 0 ready) and the account being logged in, kept with
 * [LoginCommon]'s credentials.
 */
object LoginCommonState {

    var state: Int = -1
        private set

    fun updateState(state: Int) {
        this.state = state
    }

    fun markLoggedIn(loginType: Int) = LoginCommon.saveLoginType(loginType)

    fun getAccount(): String = LoginCommon.username

    fun saveAccount(account: String) = LoginCommon.saveUsername(account)
}
