/*
 * Holds the SDK's shared settings: the backend base URL, the user agreement links, login and error
 * code constants, and the optional module managers. Setting isQA switches BASE_URL between the
 * release and QA addresses. initConfig copies the theme and SDK version from ServerConfig into
 * BaseConstance and loads the user centre and phone-login managers by reflection. It has to run
 * before those managers are read, and either can stay null when its module is missing.
 */
package com.obrelin.provider.common

import com.obrelin.base.common.BaseConstance
import com.obrelin.provider.common.call.DSPhoneLoginCallBack
import com.obrelin.provider.common.call.DSPhoneLoginInterface
import com.obrelin.provider.common.call.LYCenterCallBack
import com.obrelin.provider.common.call.LyInnerCallBack
import com.obrelin.resource.ServerConfig

object ProviderConstant {

    /**
     * Starts as the release address. Setting isQA replaces it.
     */
    var BASE_URL = ServerConfig.releaseURL//正式环境
    var isQA = false
        set(value) {
            field = value
            // Each assignment recomputes the URL, so setting isQA back to false restores the
            // release address.
            BASE_URL = if (value) {
                ServerConfig.qaURL //测试环境
            } else {
                ServerConfig.releaseURL
            }
        }

    /**
     * The ZH and TW agreements use the same page. There are separate pages for JP and EN.
     */
    const val USER_AGREEMENT_ZH = "https://www.game-portal.example/Index/gameContract.html"
    const val USER_AGREEMENT_TW = "https://www.game-portal.example/Index/gameContract.html"
    const val USER_AGREEMENT_JP = "https://www.game-portal.example/Index/gameContract_japan.html"
    const val USER_AGREEMENT_EN = "https://www.game-portal.example/Index/gameContract_en.html"
    const val USER_AGREEMENT_PRIVATE = "https://accounts.example/privacy"
    //手机登录成功公用loginType
    const val PHONE_LOGIN_LOGIN_TYPE = 1301
    //用户账号登录成功
    const val PHONE_LOGIN_USER_LOGIN = 1302
    //手机号极速认证成功公用loginType
    const val PHONE_LOGIN_TOKEN_LOGIN = 1303
    const val LOGIN_FAILED_CANCEL = 1002
    const val LOGOUT_GUEST_1201 = 1201 //1201: 游客已登录， 1202: 子账号已登录
    const val LOGOUT_TOKEN_1203 = 1203
    const val LOGOUT_CHILD_1202 = 1202

    /**
     * Set by initConfig through loadUserCenter; stays null when that module is missing.
     */
    var centerManager: LYCenterCallBack? = null

    var phoneLoginManager:DSPhoneLoginCallBack? = null

    /**
     * initConfig does not set this or innerCallBack; they stay null until they are assigned from
     * outside.
     */
    var phoneLoginInterface:DSPhoneLoginInterface? = null

    var innerCallBack: LyInnerCallBack? = null

    //成人游客通过验证码升级成功
    const val LOGOUT_1200 = 1200
    //成人游客强制验证失败退单
    const val LOGOUT_1205 = 1205
    //成人游客未认证退单
    const val LOGOUT_1204 = 1204
    const val LOGIN_FAILED_GUEST = 1006
    const val LOGIN_FAILED_CHILD = 1009
    //token过期
    const val LOGIN_FAILED_TOKEN = 1010
    //session过期
    const val LOGIN_FAILED_SESSION = 1011
    const val ERROR_PASSWORD_DEFAULT = 1103

    //SDK登录错误码
    const val LOGIN_FAILED_NET = 1000//失败
    const val LOGIN_FAILED_SERVER = 1001//失败
    const val LOGIN_FAILED_GUEST_REGISTER = 1003//游客注册
    const val LOGIN_FAILED_GUEST_LOGIN = 1004//游客登录
    const val LOGIN_FAILED_GUEST_UPGRADE = 1005//游客升级
    const val LOGIN_FAILED_INIT_SO = 1007//SO未加载
    const val LOGIN_FAILED_INIT_CONFIG = 1008//加载配置失败

    /**
     * These small numbers are errno-style result codes, numbered apart from the 1xxx login result
     * codes above.
     */
    const val SDK_CODE_SUCCESS = 200          //统一的成功码
    const val ERRNO_SESSION_ERROR = 303       //未登录
    const val ERRNO_SESSION_EXPIRED = 304     //已登录过期
    const val ERRNO_CODE_ERROR = 307          //验证码不正确
    const val ERRNO_CODE_EXPIRED = 308        //验证码过期
    const val ERRNO_TOKEN_ERROR = 309         //Token不正确
    const val ERRNO_TOKEN_EXPIRED = 310       //Token过期
    const val ERRNO_TIME = 109                //登录时间超时

    /**
     * Must run before centerManager or phoneLoginManager is read. Calling it again loads fresh
     * manager instances.
     */
    fun initConfig() {
        BaseConstance.theme = ServerConfig.themeDark
        BaseConstance.SDK_VERSION = ServerConfig.sdkVersion
        centerManager = loadUserCenter()
        phoneLoginManager = loadPhoneLoginAuth()
    }

}
