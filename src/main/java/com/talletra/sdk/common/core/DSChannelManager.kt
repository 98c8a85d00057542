/*
 * Loads and drives one channel for the game. channelInit stores the app key and the map settings
 * in shared globals, binds LoginCore and shows the loading dialog. It then creates the channel
 * class named by type.path through reflection, binds it to the activity, the params, this
 * manager's init and login callbacks and the game's callback, and calls its init. The channel's
 * init success closes the loading dialog, and its login results reach the game's callback.
 * channelPay first fetches a union order from the channel server on a worker thread, then calls
 * the channel's pay on the UI thread. setChannelCallback must run before channelInit, because the
 * channel receives the game's callback at bind time.
 */
package com.talletra.sdk.common.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.talletra.sdk.common.business.LifeCoreBusiness
import com.talletra.sdk.common.business.LyCallbackDsl
import com.talletra.sdk.common.define.InitCallback
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.define.LoginCallback
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.CHANNEL_SERVER_URL
import com.talletra.sdk.common.ex.TEST_ENVIRONMENT
import com.talletra.sdk.common.ex.appId
import com.talletra.sdk.common.extension.AbstractCoreBusinessMiddleware
import com.talletra.sdk.common.extension.ChannelOperationMiddleware
import com.talletra.sdk.common.extension.EnumInterface
import com.talletra.sdk.common.utils.AppPrefsUtils
import com.talletra.sdk.common.utils.LanguageTipsUtils
import com.talletra.sdk.common.widget.LoadingDialogHelper
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

/**
 * The game's one entry to its channel: it loads the channel named at init, hands it the game's
 * callbacks and passes every call and lifecycle event on. Before a channel is loaded the calls do
 * nothing.
 */
class DSChannelManager {
    /**
     * Built by setChannelCallback. While it is null, every report to the game is silently skipped.
     */
    private var userCallback: LyCallbackDsl? = null
    /**
     * Null before channelInit and after a failed load, which turns every forwarding call into a
     * no-op.
     */
    private var channel: AbstractCoreBusinessMiddleware? = null

    private val initCallback = object : InitCallback {
        override fun succeed() = LoadingDialogHelper.stopProgressDialog()
    }

    /**
     * Translates channel login results for the game. On success the channel's JSON becomes the
     * session and the channel name becomes the type, the reverse of loginSucceed's argument order.
     * A failure without a code is reported as NO_CODE.
     */
    private val loginCallback = object : LoginCallback {
        override fun loginSucceed(channel: String, json: String, ext: Any?) {
            userCallback?.loginSuccess(json, channel, null)
        }

        override fun loginFail(code: Int?, msg: String?) {
            userCallback?.loginFail(code ?: NO_CODE, msg)
        }

        override fun loginCancel() {
            userCallback?.loginCancel()
        }
    }

    fun setChannelCallback(init: LyCallbackDsl.() -> Unit) {
        userCallback = LyCallbackDsl().apply(init)
    }

    /**
     * Only Map params are read for settings, and entries of the wrong type are ignored; the params
     * are still passed to the channel as they are.
     */
    fun channelInit(activity: Activity, appKey: String, params: Any?, type: EnumInterface) {
        appId = appKey
        (params as? Map<*, *>)?.let {
            (it["CHANNEL_TEST_ENVIRONMENT"] as? Boolean)?.let { test -> TEST_ENVIRONMENT = test }
            (it["CHANNEL_LANGUAGE"] as? LanguageEnum)?.let { language -> LanguageTipsUtils.language = language }
        }
        AppPrefsUtils.instance.init(activity.application)
        LoginCore.instance.bind(activity, type.channelName())
        // The loading dialog stays up until the channel reports init success through initCallback.
        LoadingDialogHelper.startProgressDialog(activity)
        try {
            // Failures of any kind land in the catch: a missing class, no no-argument constructor,
            // a class that is not a middleware, or an exception from bind or init. In each case
            // the channel is dropped and the game gets initFail with the exception text.
            channel = (Class.forName(type.path).getDeclaredConstructor().newInstance() as AbstractCoreBusinessMiddleware).apply {
                bind(activity, params, initCallback, loginCallback, userCallback)
                init()
            }
        } catch (e: Exception) {
            channel = null
            userCallback?.initFail(NO_CODE, e.toString())
        }
    }

    fun channelLogin(type: EnumInterface?, params: Any?) {
        channel?.let {
            // Shows the loading dialog before login; nothing happens when no channel is loaded.
            LoadingDialogHelper.startProgressDialog(it.getActivity())
            it.login()
        }
    }

    fun channelLogout(params: Any?) {
        channel?.logout()
    }

    /**
     * Asks the channel server for the union order of this payment, then hands its JSON to the
     * channel as the background params and lets the channel pay.
     */
    fun channelPay(params: Any?) {
        channel?.let {
            // Stored before the network call, so the channel sees the game's pay params when pay
            // runs.
            it.payParams = params
            LoadingDialogHelper.startProgressDialog(it.getActivity())
            // The HTTP request runs off the main thread, where Android forbids network access.
            // runOnUiThread brings the result back so that pay and payFail run on the UI thread.
            thread {
                // Params that are not a Map send a form with only appId. Any exception, including
                // a non-200 reply, becomes payFail(-1, message).
                val order = runCatching { requestUnionOrder(params as? Map<*, *>) }
                it.getActivity().runOnUiThread {
                    order.onSuccess { json ->
                        it.backgroundParams = json
                        it.pay()
                    }.onFailure { e ->
                        userCallback?.payFail(-1, e.message)
                    }
                }
            }
        }
    }

    private fun requestUnionOrder(params: Map<*, *>?): String {
        // appId is added last, so it replaces any "appId" entry in params. Null values, including
        // a not-yet-set appId, encode as empty. For example, {CHANNEL_AMOUNT=600} becomes
        // "CHANNEL_AMOUNT=600&appId=KEY".
        val form = (params.orEmpty() + ("appId" to appId)).entries.joinToString("&") {
            URLEncoder.encode(it.key.toString(), "UTF-8") + "=" + URLEncoder.encode(it.value?.toString() ?: "", "UTF-8")
        }
        val connection = URL("$CHANNEL_SERVER_URL/order/union").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { out -> out.write(form.toByteArray()) }
        // On a non-200 reply the error body, or "HTTP <code>" when there is none, becomes the
        // exception message. A 200 reply with no body yields "".
        val ok = connection.responseCode == HttpURLConnection.HTTP_OK
        val body = (if (ok) connection.inputStream else connection.errorStream)?.use { String(it.readBytes()) }
        if (!ok) throw IllegalStateException(body ?: "HTTP ${connection.responseCode}")
        return body ?: ""
    }

    fun channelExit() {
        channel?.channelExit()
    }

    fun reportUserInfo(json: Any?) {
        channel?.reportUserInfo(json)
    }

    /**
     * Returns "" when no channel is loaded or the channel has no own operations.
     */
    fun channelOperation(operation: Any, params: Any?): String =
        (channel as? ChannelOperationMiddleware)?.channelOperation(operation, params) ?: ""

    /**
     * A getter, so it is re-checked on each call and follows channel after init or a failed load.
     */
    private val life get() = channel as? LifeCoreBusiness

    fun onCreate(savedInstanceState: Bundle?) {
        life?.onCreate(savedInstanceState)
    }

    fun onNewIntent(intent: Intent?) {
        life?.onNewIntent(intent)
    }

    fun onStart() {
        life?.onStart()
    }

    fun onResume() {
        life?.onResume()
    }

    fun onPause() {
        life?.onPause()
    }

    fun onStop() {
        life?.onStop()
    }

    fun onDestroy() {
        life?.onDestroy()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        life?.onActivityResult(requestCode, resultCode, data)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    }

    companion object {
        /** The game's code for a failure that came without one, as BaseSDKPlatform uses it for pay. */
        private const val NO_CODE = 2

        /**
         * Kotlin's default lazy is synchronized, so all callers share one manager per process.
         */
        @JvmStatic
        val instance by lazy { DSChannelManager() }
    }
}
