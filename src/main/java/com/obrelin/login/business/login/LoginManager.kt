/*
 * Runs the SDK's network login steps and keeps the resulting login state in BaseConstance.
 * initLogin loads the version config first, then either checks guest status or hands off to
 * LoginController. The guest and one-key paths store app_session and access_token, then call
 * fetchUserDetail. fetchUserDetail needs both values to be non-blank, loads the user, and picks
 * one of three next steps: guest completion, upgrade check or real-name check. Failures are
 * reported through CallBack.sdkCallback?.loginFail with a failure code.
 */
package com.obrelin.login.business.login

import android.os.Bundle
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.base.net.decomposition
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.common.LoginCommonState
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import com.obrelin.login.business.ui.GuestTipDialog
import com.obrelin.login.business.ui.LoginPageRouter
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.getSdkString

/**
 * 登录状态管理器：负责发起网络登录请求并维护当前登录态。
 * 主要功能：游客/账号/一键登录、实名校验与升级。
 */
object LoginManager {

    /**
     * 校验游客状态：若允许则发起游客登录。
     */
    suspend fun checkGuestStatus() {
        // The guest check must return is_visitor == 1 before loginAsGuest is requested. If the
        // check request itself fails, the loading dialog is cancelled.
        LoginRepository.getInstance().checkGuest().handleResponse(
            failedResponse = { _, msg ->
                UiUtils.dialog.cancel()
                CallBack.sdkCallback?.loginFail(ProviderConstant.LOGIN_FAILED_GUEST_REGISTER, msg)
            }
        ) { checkGuest ->
            if (checkGuest.is_visitor != 1) {
                // Any is_visitor other than 1, including 0, ends the guest flow here with a toast
                // and failure code 1005.
                ToastUtils.showShort(getSdkString(R.string.login_guest_login_with_account))
                CallBack.sdkCallback?.loginFail(
                    1005,
                    getSdkString(R.string.login_guest_login_with_account)
                )
                return@handleResponse
            }
            LoginRepository.getInstance().loginAsGuest().handleResponse(
                failedResponse = { _, msg ->
                    UiUtils.dialog.cancel()
                    CallBack.sdkCallback?.loginFail(ProviderConstant.LOGIN_FAILED_GUEST_LOGIN, msg)
                }
            ) {
                // Both values must be stored before fetchUserDetail, which stops early if either
                // is blank.
                BaseConstance.user_app_session = it.app_session
                BaseConstance.user_app_token = it.access_token
                fetchUserDetail(UserType.TYPE_USER_GUEST)
            }
        }
    }

    /**
     * 获取服务器时间并计算时间偏移量。
     */
    suspend fun syncServerTime() {
        LoginRepository.getInstance().getServerTime().decomposition {
            // The offset is server ts minus the local clock. For example, ts 1000500 with a local
            // clock of 1000000 stores 500.
            BaseConstance.offsetTime = it.ts - System.currentTimeMillis()
        }
    }

    /**
     * 初始化登录流程：展示加载框并拉取初始化配置。
     * 若需要自动游客登录，则在初始化后检查游客状态。
     */
    suspend fun initLogin(succeed: Boolean, isGuestLogin: Boolean = false) {
        // The loading dialog is shown before the succeed check, so it is already up on every path
        // below.
        UiUtils.dialog.show()
        // When succeed is false, no request is made and the failure is reported with
        // LOGIN_FAILED_INIT_SO.
        if (!succeed) {
            val msg = FormatUtils.getInitErrorToast()
            ToastUtils.showShort(msg)
            CallBack.sdkCallback?.loginFail(ProviderConstant.LOGIN_FAILED_INIT_SO, msg)
            return
        }
        LoginRepository.getInstance().fetchVersionInfo().handleResponse(
            failedResponse = { _, _ ->
                LoginCommonState.updateState(-1) //初始化失败
                val msg = FormatUtils.getInitErrorToast()
                ToastUtils.showShort(msg)
                CallBack.sdkCallback?.loginFail(ProviderConstant.LOGIN_FAILED_INIT_CONFIG, msg)
            }
        ) {
            // respModel is stored before checkGuestStatus runs, because fetchUserDetail and
            // needGuestTip read common_config from it.
            BaseConstance.respModel = it
            LoginCommonState.updateState(0) //初始化SDK成功
            // On the guest path the dialog stays up through the guest requests. Otherwise it is
            // dismissed before the history login is shown.
            if (isGuestLogin) {
                checkGuestStatus()
            } else {
                UiUtils.dialog.dismiss()
                LoginController.showLoginByHistory()
            }
        }
    }

    /**
     * 一键登录：委托仓库发起请求并处理结果。
     */
    suspend fun oneKeyLogin(aToken: String) {
        // aToken is not passed to this request. It is used only when failure code 334 routes to
        // the login page with TOKEN and TYPE 2 in the bundle.
        LoginRepository.getInstance().loginByOneKey().handleResponse(
            failedResponse = { code, msg ->
                UiUtils.dialog.cancel()
                if (code == 334) {
                    val bundle = Bundle()
                    bundle.putString("TOKEN", aToken)
                    bundle.putInt("TYPE", 2)
                    LoginPageRouter.navigate(bundle)
                }
            }
        ) {
            BaseConstance.user_app_session = it.app_session
            BaseConstance.user_app_token = it.access_token
            // The one-key path marks the login before user details are fetched. The guest path
            // does not call markLoggedIn here.
            LoginCommonState.markLoggedIn(0)
            fetchUserDetail(UserType.TYPE_USER_NORMAL)
        }
    }

    /**
     * 拉取用户详情并根据用户状态决定是否需要实名认证。
     */
    suspend fun fetchUserDetail(loginType: UserType) {
        BaseConstance.loggerManager?.showLoggerI("getUserDetailInfo call in......loginType$loginType,token:${BaseConstance.user_app_token},session:${BaseConstance.user_app_session}")
        // The token is checked before the session, so if both are blank only LOGIN_FAILED_TOKEN is
        // reported.
        if (BaseConstance.user_app_token.isBlank()) {
            ToastUtils.showShortMain(FormatUtils.getDataErrorToast())
            CallBack.sdkCallback?.loginFail(
                ProviderConstant.LOGIN_FAILED_TOKEN,
                getSdkString(R.string.ds_sdk_local_service_failed)
            )
            return
        }
        if (BaseConstance.user_app_session.isBlank()) {
            ToastUtils.showShortMain(FormatUtils.getDataErrorToast())
            CallBack.sdkCallback?.loginFail(
                ProviderConstant.LOGIN_FAILED_SESSION,
                getSdkString(R.string.ds_sdk_local_service_failed)
            )
            return
        }
        LoginRepository.getInstance().getUserDetail().handleResponse(
            failedResponse = { _, _ ->
                ToastUtils.showShortMain(FormatUtils.getDataErrorToast())
                CallBack.sdkCallback?.loginFail(
                    ProviderConstant.LOGIN_FAILED_SERVER,
                    getSdkString(R.string.ds_sdk_local_service_failed)
                )
            }
        ) { info ->
            BaseConstance.userType = loginType
            // userInfo is set before branching, so needGuestTip reads this user's isUpgrade().
            BaseConstance.userInfo = info
            // An account is saved only when none is stored yet. The order of preference is phone,
            // then email, then name, and name is used even if it is blank.
            if (LoginCommonState.getAccount().isBlank()) {
                if (info.phone.isNotBlank())
                    LoginCommonState.saveAccount(info.phone)
                else if (info.email.isNotBlank())
                    LoginCommonState.saveAccount(info.email)
                else
                    LoginCommonState.saveAccount(info.name)
            }
            // Any type other than TYPE_USER_GUEST goes to the real-name check.
            when (loginType) {
                UserType.TYPE_USER_GUEST -> {
                    // Only time_limit_guest == 0 completes the guest login at once. Any other
                    // value, including a null respModel or common_config, goes to the upgrade
                    // check.
                    if (BaseConstance.respModel?.common_config?.time_limit_guest == 0) {
                        LoginController.onLoginSuccess()
                        // The tip dialog is shown after onLoginSuccess has already run.
                        if (needGuestTip()) {
                            GuestTipDialog.show()
                        }
                    } else {
                        LoginController.handleUpgradeCheck(info.isUpgrade())
                    }
                }

                else -> LoginController.checkRealName()
            }
        }
    }

    /**
     * 获取游客可玩时长并交由LoginController处理
     */
    suspend fun fetchGuestPlayTime() {
        // The stored token is sent as is. Unlike fetchUserDetail, there is no blank check here.
        LoginRepository.getInstance().getGuestPlayTime(BaseConstance.user_app_token)
            .handleResponse(
                failedResponse = { _, _ ->
                    ToastUtils.showShortMain(FormatUtils.getDataErrorToast())
                    CallBack.sdkCallback?.loginFail(
                        ProviderConstant.LOGIN_FAILED_SERVER,
                        getSdkString(R.string.ds_sdk_local_service_failed)
                    )
                }
            ) {
                LoginController.onPlayTimeReceived(it)
            }
    }

    /**
     * 账号密码登录
     */
    suspend fun loginByAccount(account: String, password: String) {
        LoginRepository.getInstance().loginByAccount(account, password)
    }

    /**
     * 将token提交到服务器
     */
        suspend fun submitToken(token: String) {
        LoginRepository.getInstance().submitToken(token)
    }

    /** 游客是否需要提示是否升级账号 */
    private fun needGuestTip(): Boolean {
        // A user whose isUpgrade() is 1 never gets the tip.
        if (BaseConstance.userInfo?.isUpgrade() == 1) //已升级
            return false
        // If the config is missing, the tip is shown every time.
        val guestTipDay = BaseConstance.respModel?.common_config?.guest_upgrade_day ?: return true
        if (guestTipDay == 0) { //guest_upgrade_day=0表示每次都提醒
            return true
        }
        val lastTime = AppPrefsUtils.getLong("SP_KEY_GUEST_TIP_TIME")
        val curTime = System.currentTimeMillis()
        // 24L keeps the product in Long. For example, guestTipDay 3 gives 259200000 ms, so the tip
        // reappears only once more than that much time has passed since the saved time. The
        // timestamp is written only on this branch.
        return if (curTime - lastTime > guestTipDay * 24L * 60 * 60 * 1000) { //超过限定时间了
            AppPrefsUtils.putLong("SP_KEY_GUEST_TIP_TIME", System.currentTimeMillis())
            true
        } else false
    }
}
