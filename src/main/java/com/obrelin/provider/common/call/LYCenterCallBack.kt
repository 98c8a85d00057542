/*
 * Contract for the account center UI: opening it, showing or hiding a floating view, and email
 * binding, which report their outcome through Boolean callbacks.
 */
package com.obrelin.provider.common.call

interface LYCenterCallBack {

    /**
     * 打开账号中心界面
     */
    fun showUserCenter()

    /**
     * Show and hide take no arguments and return nothing, so implementers keep any visibility
     * state themselves.
     */
    fun showFloat()

    fun hideFloat()

    /**
     * 绑定与改绑邮箱
     */
    fun showBindEmail(call: (Boolean) -> Unit)

    /**
     * 检测是否绑定邮箱
     */
    fun checkBindEmail(
        isShowLoading: Boolean = false,
        success: (Boolean) -> Unit,
    )

}
