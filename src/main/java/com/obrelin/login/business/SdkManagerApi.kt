/*
 * Implements the login SDK's entry points. init installs the hooks other modules call back through
 * ProviderConstant, and the setters write options into global state. login and
 * loginDirectlyWithTourist start a coroutine that checks the encrypted data, syncs the clock,
 * loads the dictionary and then hands the outcome to LoginManager.initLogin. Coroutines run in the
 * MainScope this class delegates to, so they run on the main thread.
 */
package com.obrelin.login.business

import android.app.Activity
import android.content.res.Configuration
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.ServerLanguageConfig
import com.obrelin.base.config.ThemeType
import com.obrelin.base.config.UserType
import com.obrelin.base.net.ApiSuccessResponse
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.login.business.login.LoginController
import com.obrelin.login.business.login.LoginManager
import com.obrelin.login.business.macro.ManagerInterface
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.ui.AccountLoginDialog
import com.obrelin.login.business.ui.ExitDialog
import com.obrelin.login.business.ui.GuestUpgradeDialog
import com.obrelin.login.business.ui.LoginCheckFragment
import com.obrelin.login.business.ui.LoginHistoryDialog
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.call.DSPhoneLoginInterface
import com.obrelin.provider.common.call.LyCallbackDsl
import com.obrelin.provider.common.call.LyInnerCallBack
import com.obrelin.provider.common.isHaveHistoryRecord
import com.obrelin.provider.common.loadLoggerManager
import com.obrelin.resource.ServerConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The login SDK behind [DecoratorApi]: keeps the game's callback, runs the login from the server's
 * keys, clock, dictionary and config, and answers the hooks other modules call.
 */
class SdkManagerApi : ManagerInterface, CoroutineScope by MainScope() {

    override fun init(activity: Activity, appId: String, pack_key: String) {
        // A guest upgrade request opens the upgrade dialog; a time update refreshes the guest play
        // time for guests and checks the minor play time for everyone else.
        ProviderConstant.innerCallBack = object : LyInnerCallBack {
            override fun showGuestUpgrade() = GuestUpgradeDialog.showDialog()

            override fun updateTime() {
                launch {
                    if (BaseConstance.userType == UserType.TYPE_USER_GUEST) LoginManager.fetchGuestPlayTime()
                    else LoginController.checkMinorPlayTime()
                }
            }
        }
        // Without a phone login manager, or when it says not to use it, the account login dialog
        // opens instead.
        ProviderConstant.phoneLoginInterface = object : DSPhoneLoginInterface {
            override fun phoneLogin() {
                val manager = ProviderConstant.phoneLoginManager
                if (manager == null || manager.isNotUseLogin()) return AccountLoginDialog.show()
                // A token code runs one-key login with that token, and a user-login code opens
                // account login; any other code opens the history list if a record exists, else
                // the login check.
                manager.showLogin { code, token ->
                    if (code == ProviderConstant.PHONE_LOGIN_TOKEN_LOGIN) launch { LoginManager.oneKeyLogin(token) }
                    else if (code == ProviderConstant.PHONE_LOGIN_USER_LOGIN) AccountLoginDialog.show()
                    else if (isHaveHistoryRecord()) LoginHistoryDialog.show() else LoginCheckFragment.showLoginCheck()
                }
            }
        }
    }

    override fun isQA(isQA: Boolean) {
        ProviderConstant.isQA = isQA
    }

    override fun isShowLog(isLog: Boolean) {
        // With false, calls made through loggerManager?. do nothing.
        BaseConstance.loggerManager = if (isLog) loadLoggerManager() else null
    }

    override fun setSDKTheme(themeType: ThemeType) {
        // Any value but WHITE selects the dark theme; BaseLoginDialog applies it in onCreate.
        BaseConstance.theme = if (themeType == ThemeType.WHITE) ServerConfig.themeWhite else ServerConfig.themeDark
    }

    override fun setCallback(init: LyCallbackDsl.() -> Unit) {
        CallBack.sdkCallback = LyCallbackDsl().apply(init)
    }

    override fun login() = start(false)

    override fun loginDirectlyWithTourist() = start(true)

    /** Keys, server clock and the text dictionary, then the config and the login screens. */
    private fun start(isGuestLogin: Boolean) {
        launch {
            val succeed = LoginRepository.getInstance().verifyEncryptedData()
            // When the check fails, the clock and dictionary steps are skipped, but initLogin
            // still runs with succeed false.
            if (succeed) {
                LoginManager.syncServerTime()
                // Only an ApiSuccessResponse replaces languageBean; otherwise it keeps its earlier
                // value, and while that is null getLanguageConfigInfo returns null.
                val dictionary = LoginRepository.getInstance().getLanguageConfig(0)
                if (dictionary is ApiSuccessResponse) ServerLanguageConfig.languageBean = dictionary.data?.i18n
            }
            LoginManager.initLogin(succeed, isGuestLogin)
        }
    }

    override fun logout() {
        // Only reports LOGOUT_1200 to the game; no session state is cleared here.
        CallBack.sdkCallback?.logout(ProviderConstant.LOGOUT_1200)
    }

    override fun exit() = ExitDialog.show()

    override fun setLanguage(languageType: LanguageType) {
        BaseConstance.currentLanguage = languageType
        // This flag makes onApplicationChanged reapply the chosen language after a configuration
        // change.
        BaseConstance.isSetLanguage = true
        LanguageUtils.setSDKLanguage(BaseConstance.activity, languageType)
    }

    override fun onPause() {}

    override fun onResume() {}

    override fun onDestroy() {
        DialogManager.instance.finishAllDialog()
    }

    override fun onApplicationChanged(configuration: Configuration) {
        if (BaseConstance.isSetLanguage) LanguageUtils.setSDKLanguage(BaseConstance.activity, BaseConstance.currentLanguage)
    }
}
