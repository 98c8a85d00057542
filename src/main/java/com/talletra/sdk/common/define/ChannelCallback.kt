package com.talletra.sdk.common.define

/**
 * What a channel reports to the channel core when its own init is done.
 */
interface InitCallback {
    fun succeed()
}

/**
 * What a channel reports to the channel core when its login ends.
 */
interface LoginCallback {
    fun loginSucceed(channel: String, json: String, ext: Any?)
    fun loginFail(code: Int?, msg: String?)
    fun loginCancel()
}
