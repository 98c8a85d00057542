/*
 * Sits in front of a ManagerInterface. Most calls go straight through, but init, login and logout
 * do their own work first. init checks its inputs, loads the provider config, applies the theme
 * and stores the appId, activity and key in BaseConstance. login reads that shared state, so init
 * must run first. The safe calls mean that each forward does nothing when managerInterface is
 * null.
 */
package com.obrelin.login.business

import android.app.Activity
import android.content.res.Configuration

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.ThemeType
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.login.business.common.LocalDataCleaner
import com.obrelin.login.business.common.SessionCleaner
import com.obrelin.login.business.macro.DecoratorShape
import com.obrelin.login.business.macro.ManagerInterface
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.call.LyCallbackDsl
import com.obrelin.wb.util.LYSDKLayoutTool

class DecoratorApi(managerInterface: ManagerInterface) : DecoratorShape(managerInterface) {

	override fun exit() {
		managerInterface?.exit()
	}

	override fun init(activity: Activity, appId: String, pack_key: String) {
		// A blank appId or a destroyed activity throws a NullPointerException before any state is
		// changed.
		if (appId.isBlank() || activity.isDestroyed) throw NullPointerException(
			"Please pass the correct appId and activity"
		)

		ProviderConstant.initConfig()

		// The theme is applied before the call is delegated, so views created afterwards use it.
		activity.setTheme(BaseConstance.theme)
		BaseConstance.appId = appId
		BaseConstance.activity = activity
		// The pack_key argument is stored as sid.
		BaseConstance.sid = pack_key

		LYSDKLayoutTool.m()

		managerInterface?.init(activity, appId, pack_key)
	}

	override fun isQA(isQA: Boolean) {
		managerInterface?.isQA(isQA)
	}

	override fun isShowLog(isLog: Boolean) {
		managerInterface?.isShowLog(isLog)
	}

	override fun login() {

		//校验
		if (BaseConstance.appId.isNullOrBlank() || BaseConstance.activity == null || BaseConstance.activity?.isDestroyed == true)
			throw IllegalStateException("Please select init method for initialization")

		// When there is no network, the same message is shown as a toast and passed to loginFail
		// with LOGIN_FAILED_NET, and the manager's login is skipped.
		if (!LYSDKUtils.isNetWorkAvailable(BaseConstance.activity)) {
			val error = FormatUtils.getNetErrorToast()
			ToastUtils.showShort(error)
			CallBack.sdkCallback?.loginFail(ProviderConstant.LOGIN_FAILED_NET, error)
			return
		}

		managerInterface?.login()
	}

	override fun loginDirectlyWithTourist() {
		managerInterface?.loginDirectlyWithTourist()
	}

	override fun logout() {
		// Local data and the session are cleared before the delegate's logout runs.
		LocalDataCleaner.clearLocalData()
		SessionCleaner.clearSession()
		managerInterface?.logout()
	}

	override fun onApplicationChanged(configuration: Configuration) {
		managerInterface?.onApplicationChanged(configuration)
	}

	override fun onDestroy() {
		managerInterface?.onDestroy()
	}

	override fun onPause() {
		managerInterface?.onPause()
	}

	override fun onResume() {
		managerInterface?.onResume()
	}

	override fun setCallback(init: LyCallbackDsl.() -> Unit) {
		managerInterface?.setCallback(init)
	}

	override fun setLanguage(languageType: LanguageType) {
		managerInterface?.setLanguage(languageType)
	}

	override fun setSDKTheme(themeType: ThemeType) {
		managerInterface?.setSDKTheme(themeType)
	}

}
