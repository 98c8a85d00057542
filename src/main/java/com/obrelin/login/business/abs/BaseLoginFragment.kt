package com.obrelin.login.business.abs

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.business.login.LoginController
import com.obrelin.login.business.login.LoginManager
import com.obrelin.provider.common.ProviderConstant
import kotlinx.coroutines.Dispatchers

/**
 * The base of the login entry screens (login check, history): their close, register, guest and
 * one-key choices.
 */
abstract class BaseLoginFragment : BaseLoginDialog() {

    fun closeLogin() = close()

    fun openRegister() = LoginController.showLoginPanel()

    fun register() = LoginController.showLoginPanel()

    /** No one-key login on this device: only account login is offered. */
    fun isAccountLoginOnly(): Boolean = ProviderConstant.phoneLoginManager?.isNotUseLogin() ?: true

    fun isPhoneLoginHidden(): Boolean = isAccountLoginOnly()

    fun isGuestLoginEnabled(): Boolean = BaseConstance.respModel?.common_config?.guest_login == 1

    fun guestLogin() {
        UiUtils.dialog.show()
        lyLaunch(Dispatchers.Main) { LoginManager.checkGuestStatus() }
    }
}
