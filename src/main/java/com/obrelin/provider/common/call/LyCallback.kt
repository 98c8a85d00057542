/*
 * Contract through which login, logout and payment outcomes reach the host, each carrying a
 * nullable code or message.
 */
package com.obrelin.provider.common.call

interface LyCallback {

    /**
     * 登录成功
     */
    fun loginSuccess(code: Int?, message: String?)

    /**
     * 登录失败
     */
    fun loginFail(code: Int?, message: String?)

    /**
     * 登出回调
     */
    fun logout(code: Int?)

    /**
     * 支付成功
     */
    fun paySuccess(type:Int?)

    /**
     * 支付失败
     */
    fun payFail(code: Int?, message: String?)

    /**
     * 支付取消回调
     */
    fun payCancel()
}
