package com.obrelin.permission.core

/**
 * The player's answer to the agreement dialog, and taps on an agreement's name.
 */
interface PermissionCallBack {
    fun succeed()
    fun fail()
    fun agreementClick(key: String)
}
