/*
 * A serializable, fully mutable record of one login: username, password, token, a time value, a
 * type code and whether it was the last login.
 */
package com.obrelin.base.bean

import java.io.Serializable

data class LoginHistoryData(
    var username: String = "",
    var password: String = "",
    var token: String = "",
    var time: Long = 0,
    var type: Int = 1,
    var isLastLogin: Boolean = true) : Serializable {

    override fun toString(): String {
        return "LoginHistoryData(username='$username', password='$password', token='$token', time=$time, type=$type, isLastLogin=$isLastLogin)"
    }
}
