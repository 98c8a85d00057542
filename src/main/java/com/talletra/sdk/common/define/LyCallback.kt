/*
 * The game's side of the channel core, with one method per outcome of init, login, pay, share,
 * score, logout, upgrade and channel operations. DSChannelManager passes the channel's login JSON
 * to loginSuccess as session and the channel name as type.
 */
package com.talletra.sdk.common.define

import com.talletra.sdk.common.middle.LyType

/**
 * The game's callbacks, as the channel core reports them.
 */
interface LyCallback {
    fun initSucceed()
    fun initFail(code: Int?, message: String?)
    fun loginSuccess(session: String, type: String?, isSaveType: Boolean?)
    fun loginFail(code: Int, message: String?)
    fun loginCancel()
    fun exit()
    fun paySuccess(json: String?)
    fun payFail(code: Int?, message: String?)
    fun payCancel()
    fun shareSuccess(code: Int, message: String)
    fun shareFail(code: Int, message: String)
    fun shareCancel(code: Int, message: String)
    fun score(code: Int?, message: String?)
    fun logoutSucceed(type: LyType)
    fun logoutCancel()
    fun logoutFail(type: LyType)
    fun onUserUpgrade(json: String)
    fun channelOperationCallback(name: String, resultJson: String?)
}
