package com.obrelin.base.bean

/**
 * The user's detail. verify: 0 not verified, 1 verified. is_upgrade: 0 not upgraded (guest).
 */
data class UserDetailInfo(
    val id: String = "",
    val name: String = "",
    val phone: String = "",
    val email: String = "",
    var age: Int = 0,
    var verify: Int = 0,
    private val is_upgrade: Int = 0,
) {
    fun isUpgrade(): Int = is_upgrade
}
