package com.obrelin.login.business.common

import com.obrelin.base.common.BaseConstance

/**
 * Forgets what the last login left behind in memory.
 */
object LocalDataCleaner {

    /** The play time kept for the logged-in guest or minor. */
    fun clear() {
        LoginCommon.guestPlayTime = null
        LoginCommon.childPlayTime = null
    }

    /** Everything of the logged-in user: play times, credentials, login type and user detail. */
    fun clearLocalData() {
        clear()
        LoginCommon.saveUsername("")
        LoginCommon.savePassword("")
        LoginCommon.saveLoginType(-1)
        BaseConstance.userInfo = null
    }
}
