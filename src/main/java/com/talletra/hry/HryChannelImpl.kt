/*
 * Adapts a third-party login and payment SDK to the middleware interfaces this class implements;
 * the SDK is reached through SdkManager, DSPayManager, DSCenterManager and Watermark. init reads
 * the init-params map into private fields, configures SdkManager, and registers a callback block
 * that turns SDK login, logout and payment events into calls on the login and user callbacks; it
 * then reports success. login, logout, pay, exit and configuration changes are forwarded to the
 * SDK, and channelOperation dispatches extra features chosen by a ChannelFun value. The fields are
 * written only in init, so the other methods see the values it parsed.
 */
package com.talletra.hry

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import com.talletra.sdk.common.business.LifeCoreBusiness
import com.talletra.sdk.common.ex.PAY_SUCCESS_CHANNEL_NOTIFY_URL
import com.talletra.sdk.common.ex.appId
import com.talletra.sdk.common.extension.AbstractCoreBusinessMiddleware
import com.talletra.sdk.common.extension.ChannelOperationMiddleware
import com.talletra.sdk.common.extension.CoreBusinessMiddleware
import com.talletra.sdk.common.extension.OnConfigurationChangedMiddleware
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.utils.isBoolean
import com.talletra.sdk.common.utils.isEnum
import com.talletra.sdk.common.utils.isInt
import com.talletra.sdk.common.utils.isNotNull
import com.talletra.sdk.common.utils.isString
import com.talletra.sdk.common.utils.mainThreadDispatch
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.Watermark
import com.obrelin.base.config.LanguageType
import com.obrelin.login.business.SdkManager
import com.obrelin.model.center.DSCenterManager
import com.obrelin.pay.DSPayManager
import com.obrelin.provider.common.ProviderConstant
import org.json.JSONObject

class HryChannelImpl : AbstractCoreBusinessMiddleware(),
    LifeCoreBusiness,
    CoreBusinessMiddleware,
    ChannelOperationMiddleware,
    OnConfigurationChangedMiddleware {
    /**
     * Stays null unless HRY_APP_ID arrives as a string; while it is null, init skips
     * SdkManager.init entirely.
     */
    private var appIdInfo: String? = null
    /**
     * Passed to SdkManager.init as its third argument; it stays "0" unless LAI_GU_PACK_KEY is
     * given as a string.
     */
    private var packKey = "0"
    /**
     * Compared against the ChannelConfig language strings in init; the default is the Chinese
     * entry.
     */
    private var language = ChannelConfig.HRY_CHINESE.language()
    /**
     * Drives both SdkManager.isQA and SdkManager.isShowLog, and gates the init-callback log lines
     * at the end of init.
     */
    private var debug: Boolean = false
    /**
     * Copied into BaseConstance.backKey during init.
     */
    private var backKey: Boolean = false
    private var userCenter: Boolean = true
    private var guestModel: Boolean = false
    private var childModel: Boolean = true
    private var overSeas: Boolean = false
    private var overSeasGuest: Boolean = true

    private fun showUserCenter() {
        DSCenterManager.instance.showUserCenter()
    }

    private fun showWaterMark(params: Any?) {
        // Anything other than a map, including null, is ignored and no watermark is shown; a map
        // with neither key still shows the watermark with its current colour and size.
        if (params != null && params is Map<*, *>) {
            params as Map<String, Any?>
            var fontSize: Int? = null
            var color: String? = null
            params["HRY_WATER_MARK_FONT_SIZE"].isNotNull("HRY_WATER_MARK_FONT_SIZE") {
                it.isInt("HRY_WATER_MARK_FONT_SIZE") {
                    fontSize = it
                }
            }
            params["HRY_WATER_MARK_COLOR"].isNotNull("HRY_WATER_MARK_COLOR") {
                it.isString("HRY_WATER_MARK_COLOR") {
                    color = it
                }
            }
            val activity = getActivity()
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such
            // as "red1"; such a colour is logged and the watermark keeps its colour. Values like
            // "#FF0000" are accepted.
            color?.let {
                try {
                    Watermark.instance.setTextColor(Color.parseColor(it))
                } catch (e: IllegalArgumentException) {
                    Log.e("CHANNEL_TAG", "HRY_WATER_MARK_COLOR: unexpected value $it")
                }
            }

            fontSize?.let {
                // An integer size of 14 becomes 14f here.
                Watermark.instance.setTextSize(it.toFloat())
            }
            // show runs after the colour and size setters, so a single call applies both before
            // display.
            Watermark.instance.show(activity)
        }
    }

    override fun channelExit() {
        // Exit runs through mainThreadDispatch on the current activity rather than on the calling
        // thread.
        getActivity().mainThreadDispatch {
            SdkManager.instance.exit()
        }
    }

    override fun channelOperation(operation: Any, params: Any?): String {
        // Operations other than the two handled ChannelFun values fall through to the empty
        // branch; the result is the empty string in every case.
        operation.isEnum {
            when (it) {
                ChannelFun.HRY_SHOW_USER_CENTER -> {
                    showUserCenter()
                }
                ChannelFun.HRY_SHOW_WATER_MARK -> {
                    showWaterMark(params)
                }
                else -> {}
            }
        }
        return ""
    }

    override fun config(configuration: Configuration) {
        // Configuration changes go straight to SdkManager.onApplicationChanged, with no local
        // state involved.
        SdkManager.instance.onApplicationChanged(configuration)
    }

    override fun init() {
        (getInitParams() as? Map<String, Any?>)?.apply {
            // A missing or non-map init-params value skips all parsing and leaves every field at
            // its default. Each optional key below is read through ?.let, so an absent key keeps
            // that field's default.
            this["HRY_APP_ID"].isNotNull("HRY_APP_ID") {
                it.isString("HRY_APP_ID") {
                    appIdInfo = it
                }
            }
            this["HRY_LANGUAGE_TYPE"]?.let {
                it.isString("HRY_LANGUAGE_TYPE") {
                    language = it
                }
            }
            this["HRY_DEBUG"]?.let {
                it.isBoolean("HRY_DEBUG") {
                    debug = it
                }
            }
            this["HRY_BACK_KEY"]?.let {
                it.isBoolean("HRY_BACK_KEY") {
                    backKey = it
                }
            }
            this["HRY_USER_CENTER"]?.let {
                it.isBoolean("HRY_USER_CENTER") {
                    userCenter = it
                }
            }
            this["HRY_GUEST_ENABLE"]?.let {
                it.isBoolean("HRY_GUEST_ENABLE") {
                    guestModel = it
                }
            }
            this["HRY_CHILD_ENABLE"]?.let {
                it.isBoolean("HRY_CHILD_ENABLE") {
                    childModel = it
                }
            }
            this["HRY_OVER_SEAS"]?.let {
                it.isBoolean("HRY_OVER_SEAS") {
                    overSeas = it
                }
            }
            this["HRY_OVER_SEAS_GUEST"]?.let {
                it.isBoolean("HRY_OVER_SEAS_GUEST") {
                    overSeasGuest = it
                }
            }
            this["LAI_GU_PACK_KEY"]?.let {
                it.isString("LAI_GU_PACK_KEY") {
                   packKey = it
                }
            }
        }
        // The debug flags are handed to SdkManager before SdkManager.init is called.
        SdkManager.instance.isQA(debug)
        SdkManager.instance.isShowLog(debug)
        appIdInfo?.apply {
            SdkManager.instance.init(getActivity(), this, packKey)
        }
        // Any language string outside the four ChannelConfig entries, for example "fr", falls
        // through to CHINESE, the same result as the default.
        when (language) {
            ChannelConfig.HRY_CHINESE.language() -> SdkManager.instance.setLanguage(LanguageType.CHINESE)
            ChannelConfig.HRY_ENGLISH.language() -> SdkManager.instance.setLanguage(LanguageType.ENGLISH)
            ChannelConfig.HRY_JAPANESE.language() -> SdkManager.instance.setLanguage(LanguageType.JAPANESE)
            ChannelConfig.HRY_TRADITIONAL_CHINESE.language() -> SdkManager.instance.setLanguage(LanguageType.TRADITIONAL_CHINESE)
            else -> SdkManager.instance.setLanguage(LanguageType.CHINESE)
        }
        BaseConstance.backKey = backKey
        // The callback block is registered before the init and user callbacks are told of success.
        // Each handler reads getLoginCallback or getUserCallback at the moment its event fires,
        // not at registration.
        SdkManager.instance.setCallback {
            // Every failure code except LOGIN_FAILED_CANCEL is passed on unchanged along with its
            // message.
            loginFail { code, msg ->
                val callback = getLoginCallback()
                when (code) {
                    // 1002 is reported as a cancelled login
                    ProviderConstant.LOGIN_FAILED_CANCEL -> {
                        callback?.loginCancel()
                    }
                    else -> {
                        callback?.loginFail(code, msg)
                    }
                }
            }
            loginSuccess { code, session ->
                JSONObject().also {
                    it.put("session", session ?: "")
                }.apply {
                    getLoginCallback()?.loginSucceed("tjhaoran", toString(), null)
                }
            }
            logout { code ->
                val callback = getUserCallback()
                when (code) {
                    // 1205 means the game should exit instead of logging out
                    ProviderConstant.LOGOUT_1205 -> callback?.exit()
                    else -> callback?.logoutSucceed(LyType.COMMAND)
                }
            }
            // The SDK's payment type is dropped, and paySuccess always receives null.
            paySuccess { type ->
                getUserCallback()?.paySuccess(null)
            }

            payCancel {
                getUserCallback()?.payCancel()
            }
            payFail { code, msg ->
                getUserCallback()?.payFail(code, msg)
            }
        }

        // Logs only whether an init callback is present, and only when debug is true.
        if (debug) {
            if (getInitCallback() == null) {
                Log.d("CHANNEL_TAG", "初始化回调为空")
            } else {
                Log.d("CHANNEL_TAG", "初始化回调不为空")
            }
        }
        // Both success calls happen whether or not SdkManager.init ran.
        getInitCallback()?.succeed()
        getUserCallback()?.initSucceed()
    }

    override fun login() {
        SdkManager.instance.login()
    }

    override fun logout() {
        SdkManager.instance.logout()
    }

    override fun reportUserInfo(params: Any?) {

    }

    override fun onDestroy() {
        SdkManager.instance.onDestroy()
    }

    override fun pay() {
        // Runs only when the background params pass isString. That string is parsed as a JSON
        // object holding unionOrderId and an optional preOrderSign object.
        getBackgroundParams()?.isString("来古渠道创建订单回调错误") {
            val payInfo = JSONObject(it)
            val unionOrderId = payInfo.optString("unionOrderId")
            val preOrderSign = payInfo.optJSONObject("preOrderSign")
            // Null when "preOrderSign" is absent. A missing "notify_url" inside it gives an empty
            // string from optString, which takes the fallback below as well.
            var notifyUrl: String? = preOrderSign?.optString("notify_url")
            val bundle = Bundle().apply {
                // Each pay-param value is sent as its toString form, so an amount of 6 becomes
                // "6"; a missing key becomes an empty string.
                putString("amount", (getPayParams() as Map<*, *>)["CHANNEL_AMOUNT"]?.toString() ?: "")
                putString("app_username", (getPayParams() as Map<*, *>)["HRY_APP_USER_NAME"]?.toString() ?: "")
                putString("app_uid", (getPayParams() as Map<*, *>)["HRY_APP_UID"]?.toString() ?: "")
                putString("product_name", (getPayParams() as Map<*, *>)["CHANNEL_PRODUCT_NAME"]?.toString() ?: "")
                putString("product_id", (getPayParams() as Map<*, *>)["CHANNEL_PRODUCT_ID"]?.toString() ?: "")
                putString("app_order_id", unionOrderId ?: "")
                if (notifyUrl.isNullOrEmpty()) {
                    // With appId "42", the address becomes PAY_SUCCESS_CHANNEL_NOTIFY_URL followed
                    // by "/tjhaoran/42"; a null appId leaves the path ending in "/tjhaoran/".
                    notifyUrl = "${PAY_SUCCESS_CHANNEL_NOTIFY_URL}/tjhaoran/${appId ?: ""}"
                }
                putString("notify_uri", notifyUrl)
            }
            (getPayParams() as Map<*, *>)["HRY_PAY_SAND_BOX"]?.let {
                // Sandbox mode is on only when the value's text is exactly "1", so 1 and "1" turn
                // it on while "true" turns it off. Without the key, setSandBox is not called at
                // all.
                DSPayManager.instance.setSandBox(it.toString() == "1")
            }

            // openPay receives the bundle only after the sandbox choice has been made.
            DSPayManager.instance.openPay(bundle)
        }
    }

    override fun onRestart() {

    }
    override fun onCreate(savedInstanceState: Bundle?) {

    }
    override fun onStart() {

    }
    override fun onResume() {

    }
    override fun onPause() {

    }
    override fun onStop() {

    }
    override fun onNewIntent(intent: Intent?) {

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
