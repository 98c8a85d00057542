package com.obrelin.login.business.common

import com.obrelin.login.business.bean.ChildPlayTime
import com.obrelin.login.business.bean.GuestPlayTime

/**
 * The credentials of the login in progress and how it was made. The login type (0 one-key,
 * 1 account or phone register, 2 SMS code) is one store, read by the 701 handling and saved with
 * the account into the history.
 */
object LoginCommon {

    var username: String = ""
    var password: String = ""
    var type: Int = 1
    private var loginType: Int = -1
    var guestPlayTime: GuestPlayTime? = null
    var childPlayTime: ChildPlayTime? = null

    fun saveUsername(username: String) {
        this.username = username
    }

    fun savePassword(password: String) {
        this.password = password
    }

    fun saveType(type: Int) {
        this.type = type
    }

    fun saveLoginType(loginType: Int) {
        this.loginType = loginType
    }

    fun getLoginType(): Int = loginType

    fun saveGuestPlayTime(playTime: GuestPlayTime) {
        guestPlayTime = playTime
    }

    fun saveChildPlayTime(playTime: ChildPlayTime) {
        childPlayTime = playTime
    }
}
