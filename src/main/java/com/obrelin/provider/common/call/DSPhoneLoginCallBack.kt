package com.obrelin.provider.common.call

/**
 * One-key phone login, implemented by com.obrelin.model.phone.DSPhoneLoginManager.
 */
interface DSPhoneLoginCallBack {

    fun init()

    fun isNotUseLogin(): Boolean

    fun getAliToken(): String

    /**
     * resultCode 1303: token ready, 1302: failed.
     */
    fun showLogin(callBack: (resultCode: Int, token: String) -> Unit)
}
