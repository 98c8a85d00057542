/*
 * Holds the reply shapes of the account server, one data class per call. Every field has a
 * default, so Gson can build each one with no-argument construction and keeps the default for any
 * key missing from the reply.
 */
package com.obrelin.login.business.bean

// Replies of the account server, as Gson reads them from the decrypted "data".

data class UserAuth(val access_token: String = "", val app_session: String = "")

data class Register(val access_token: String = "", val app_session: String = "")

data class CheckGuest(val is_visitor: Int = 0)

data class GuestPlayTime(val leftTime: Long = 0)

/**
 * The night and morning hours default to 22 and 8 when the reply leaves them out.
 */
data class ChildPlayTime(val clacTime: Long = 0, val nightTime: Int = 22, val morningTime: Int = 8)

data class ImageCode(val image: String? = null, val verifyToken: String? = null)

data class TimeEntity(val ts: Long = 0)

data class RealName(val age: Int = 0)

data class Recover(val uid: String? = null)

data class AccountCancel(val uid: String? = null, val principal: String? = null, val cancelled: Boolean = false)

data class LYReportModel(val guest: String? = null)

data class SyncTimeModel(val leftTime: String? = null)
