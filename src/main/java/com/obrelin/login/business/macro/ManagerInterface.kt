/*
 * Declares the SDK entry points a host activity drives: setup, callbacks, theme and language,
 * account actions (login, tourist login, logout, exit), and forwarding of lifecycle and
 * configuration changes.
 */
package com.obrelin.login.business.macro

import android.app.Activity
import android.content.res.Configuration
import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.ThemeType
import com.obrelin.provider.common.call.LyCallbackDsl

interface ManagerInterface {
    fun init(activity: Activity, appId: String, pack_key: String)
    fun isQA(isQA: Boolean)
    fun isShowLog(isLog: Boolean)

    fun setSDKTheme(themeType: ThemeType)

    /**
     * Takes a lambda with LyCallbackDsl as receiver, so callers register their handlers inside a
     * builder-style block.
     */
    fun setCallback(init: LyCallbackDsl.() -> Unit)

    fun login()

    fun loginDirectlyWithTourist()

    fun logout()

    fun exit()

    fun setLanguage(languageType: LanguageType)

    fun onPause()

    fun onResume()

    fun onDestroy()

    fun onApplicationChanged(configuration: Configuration)

}
