package com.obrelin.login.business.common

import com.obrelin.base.common.BaseConstance

/**
 * Drops the app session of the last login.
 */
object SessionCleaner {

    fun clearSession() {
        BaseConstance.user_app_session = ""
    }
}
