/*
 * Turns the LyCallback interface into a builder style: for each callback, a same-named setter
 * stores a caller lambda in a private nullable field, and the matching override passes its
 * arguments to that lambda through dispatchCallback. dispatchCallback stops the loading dialog,
 * then runs the lambda on the UI thread of LoginCore's current activity, or drops it when there is
 * none. The init, login, pay and share failure overrides also send a custom error event through
 * GamerUtil, and loginSuccess can first store the session in preferences. Handlers must be set
 * before the matching callback fires, since nothing is replayed.
 */
package com.talletra.sdk.common.business

import android.util.Log
import com.talletra.sdk.common.define.LyCallback
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.TEST_ENVIRONMENT
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.utils.AppPrefsUtils
import com.talletra.sdk.common.utils.GamerUtil
import com.talletra.sdk.common.utils.buildPrefsKey
import com.talletra.sdk.common.widget.LoadingDialogHelper

/**
 * Open so it can be subclassed; each setter replaces any earlier lambda, so only the last one
 * registered per callback is kept.
 */
open class LyCallbackDsl : LyCallback {

    /**
     * Stays null until initSucceed { } is called; while null, the override still stops the loading
     * dialog but calls nothing.
     */
    private var initSucceed: (() -> Unit)? = null
    fun initSucceed(init: () -> Unit) {
        initSucceed = init
    }

    override fun initSucceed() {
        /**
         * 无论是初始化，登录，支付，分享，都会弹出加载栏，在收到回调的时候，都必须停止加载栏
         */
        dispatchCallback {
            initSucceed?.invoke()
        }
    }

    private var initFail: ((Int?, String?) -> Unit)? = null
    fun initFail(init: (Int?, String?) -> Unit) {
        initFail = init
    }

    override fun initFail(code: Int?, message: String?) {
        /**
         * 无论是初始化，登录，支付，分享，都会弹出加载栏，在收到回调的时候，都必须停止加载栏
         */
        dispatchCallback {
            initFail?.invoke(code, message)
        }
        // Reported after the dispatch: on the main thread the lambda has already run, otherwise it
        // is only queued, so the event may be sent first. An Exception here is caught and printed
        // rather than reaching the caller.
        try {
            // Example: code 500 with a null message gives type "500" and errorInfo null; a null
            // code gives type "null", because toString on a nullable value returns that text.
            GamerUtil.gamerCenter.custumEvent("InitError", hashMapOf(
                "channel" to LoginCore.instance.getChannelname().toString(),
                "errorInfo" to message,
                "type" to code.toString()
            ))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var loginSuccess: ((String) -> Unit)? = null
    fun loginSuccess(init: (String) -> Unit) {
        loginSuccess = init
    }

    override fun loginSuccess(session: String, type: String?, isSaveType: Boolean?) {
        // The session is stored only when isSaveType is exactly true (null counts as false) and
        // type is non-null, under a key built from type; this happens before the dialog stops and
        // the lambda runs.
        if (isSaveType == true && type != null) {
            AppPrefsUtils.instance.putString(buildPrefsKey(type), session)
        }
        /**
         * 无论是初始化，登录，支付，分享，都会弹出加载栏，在收到回调的时候，都必须停止加载栏
         */
        dispatchCallback {
            // Only the session reaches the lambda; type and isSaveType are not passed on.
            loginSuccess?.invoke(session)
        }
    }

    private var exit: (() -> Unit)? = null
    fun exit(init: () -> Unit) {
        exit = init
    }

    override fun exit() {
        dispatchCallback {
            exit?.invoke()
        }
    }

    /**
     * Declared with a nullable code, although the override always passes a non-null Int.
     */
    private var loginFail: ((Int?, String?) -> Unit)? = null
    fun loginFail(init: (Int?, String?) -> Unit) {
        loginFail = init
    }

    override fun loginFail(code: Int, message: String?) {
        // Logs only in the test environment; a null message is logged as a fixed placeholder text.
        if (TEST_ENVIRONMENT) {
            Log.d("CHANNEL_TAG", "code=" + code + "   message=" + (if (message == null) "无错误信息" else message))
        }

        /**
         * 无论是初始化，登录，支付，分享，都会弹出加载栏，在收到回调的时候，都必须停止加载栏
         */
        dispatchCallback {
            loginFail?.invoke(code, message)
        }
        // Same reporting pattern as initFail, under the LoginError event name.
        try {
            GamerUtil.gamerCenter.custumEvent("LoginError", hashMapOf(
                "channel" to LoginCore.instance.getChannelname().toString(),
                "errorInfo" to message,
                "type" to code.toString()
            ))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var loginCancel: (() -> Unit)? = null
    fun loginCancel(init: () -> Unit) {
        loginCancel = init
    }

    override fun loginCancel() {
        /**
         * 无论是初始化，登录，支付，分享，都会弹出加载栏，在收到回调的时候，都必须停止加载栏
         */
        dispatchCallback {
            loginCancel?.invoke()
        }
    }

    private var paySuccess: ((String?) -> Unit)? = null
    fun paySuccess(init: (String?) -> Unit) {
        paySuccess = init
    }

    override fun paySuccess(json: String?) {
        /**
         * 无论是初始化，登录，支付，分享，都会弹出加载栏，在收到回调的时候，都必须停止加载栏
         */
        dispatchCallback {
            paySuccess?.invoke(json)
        }
    }

    private var payFail: ((Int?, String?) -> Unit)? = null
    fun payFail(init: (Int?, String?) -> Unit) {
        payFail = init
    }

    override fun payFail(code: Int?, message: String?) {
        /**
         * 无论是初始化，登录，支付，分享，都会弹出加载栏，在收到回调的时候，都必须停止加载栏
         */
        dispatchCallback {
            payFail?.invoke(code, message)
        }
        try {
            // PayError event; the code is nullable here, so a missing code is reported as type
            // "null".
            GamerUtil.gamerCenter.custumEvent("PayError", hashMapOf(
                "channel" to LoginCore.instance.getChannelname().toString(),
                "errorInfo" to message,
                "type" to code.toString()
            ))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var payCancel: (() -> Unit)? = null
    fun payCancel(init: () -> Unit) {
        payCancel = init
    }

    override fun payCancel() {
        /**
         * 无论是初始化，登录，支付，分享，都会弹出加载栏，在收到回调的时候，都必须停止加载栏
         */
        dispatchCallback {
            payCancel?.invoke()
        }
    }

    /**
     * The share lambdas accept nullable values, but the share overrides always receive a non-null
     * code and message.
     */
    private var shareSuccess: ((Int?, String?) -> Unit)? = null
    fun shareSuccess(init: (Int?, String?) -> Unit) {
        shareSuccess = init
    }

    override fun shareSuccess(code: Int, message: String) {
        /**
         * 无论是初始化，登录，支付，分享，都会弹出加载栏，在收到回调的时候，都必须停止加载栏
         */
        dispatchCallback {
            shareSuccess?.invoke(code, message)
        }
    }

    private var shareFail: ((Int?, String?) -> Unit)? = null
    fun shareFail(init: (Int?, String?) -> Unit) {
        shareFail = init
    }

    override fun shareFail(code: Int, message: String) {
        /**
         * 无论是初始化，登录，支付，分享，都会弹出加载栏，在收到回调的时候，都必须停止加载栏
         */
        dispatchCallback {
            shareFail?.invoke(code, message)
        }
        try {
            // ShareError event; the message is non-null here, so errorInfo is never null.
            GamerUtil.gamerCenter.custumEvent("ShareError", hashMapOf(
                "channel" to LoginCore.instance.getChannelname().toString(),
                "errorInfo" to message,
                "type" to code.toString()
            ))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var shareCancel: ((Int?, String?) -> Unit)? = null
    fun shareCancel(init: (Int?, String?) -> Unit) {
        shareCancel = init
    }

    override fun shareCancel(code: Int, message: String) {
        /**
         * 无论是初始化，登录，支付，分享，都会弹出加载栏，在收到回调的时候，都必须停止加载栏
         */
        dispatchCallback {
            shareCancel?.invoke(code, message)
        }
    }

    private var score: ((Int?, String?) -> Unit)? = null
    fun score(init: (Int?, String?) -> Unit) {
        score = init
    }

    override fun score(code: Int?, message: String?) {
        /**
         * 无论是初始化，登录，支付，分享，都会弹出加载栏，在收到回调的时候，都必须停止加载栏
         */
        dispatchCallback {
            score?.invoke(code, message)
        }
    }

    /**
     * Receives the LyType passed to logoutSucceed; logoutFail uses the same shape.
     */
    private var logoutSucceed: ((LyType) -> Unit)? = null
    fun logoutSucceed(init: (LyType) -> Unit) {
        logoutSucceed = init
    }

    override fun logoutSucceed(type: LyType) {
        /**
         * 无论是初始化，登录，支付，分享，都会弹出加载栏，在收到回调的时候，都必须停止加载栏
         */
        dispatchCallback {
            logoutSucceed?.invoke(type)
        }
    }

    private var logoutCancel: (() -> Unit)? = null
    fun logoutCancel(init: () -> Unit) {
        logoutCancel = init
    }

    override fun logoutCancel() {
        /**
         * 无论是初始化，登录，支付，分享，都会弹出加载栏，在收到回调的时候，都必须停止加载栏
         */
        dispatchCallback {
            logoutCancel?.invoke()
        }
    }

    private var logoutFail: ((LyType) -> Unit)? = null
    fun logoutFail(init: (LyType) -> Unit) {
        logoutFail = init
    }

    override fun logoutFail(type: LyType) {
        /**
         * 无论是初始化，登录，支付，分享，都会弹出加载栏，在收到回调的时候，都必须停止加载栏
         */
        dispatchCallback {
            logoutFail?.invoke(type)
        }
    }

    private var onUserUpgrade: ((String) -> Unit)? = null
    fun onUserUpgrade(init: (String) -> Unit) {
        onUserUpgrade = init
    }

    override fun onUserUpgrade(json: String) {
        /**
         * 无论是初始化，登录，支付，分享，都会弹出加载栏，在收到回调的时候，都必须停止加载栏
         */
        dispatchCallback {
            onUserUpgrade?.invoke(json)
        }
    }

    /**
     * Generic channel hook: the name comes first and resultJson may be null, both forwarded
     * unchanged.
     */
    private var channelOperationCallback: ((String, String?) -> Unit)? = null
    fun channelOperationCallback(init: (String, String?) -> Unit) {
        channelOperationCallback = init
    }

    override fun channelOperationCallback(name: String, resultJson: String?) {
        /**
         * 无论是初始化，登录，支付，分享，都会弹出加载栏，在收到回调的时候，都必须停止加载栏
         */
        dispatchCallback {
            channelOperationCallback?.invoke(name, resultJson)
        }
    }

    /**
     * 将lamdba回调切换到主线程回调，当前没有 Activity 时不回调
     *
     * @receiver 回调对象
     * @param block 要在主线程执行的回调逻辑
     * @param T 接收者类型
     */
    private fun <T> T.dispatchCallback(block: T.() -> Unit) {
        // Runs before the activity check, so the dialog is dismissed even when the callback is
        // then dropped.
        LoadingDialogHelper.stopProgressDialog()
        // With no current activity the block is skipped entirely, not stored for later.
        LoginCore.instance.getCurrentActivity()?.let {
            // The main thread is detected by thread name; there the block runs at once, before the
            // calling override continues.
            if (Thread.currentThread().name == "main") {
                block(this)
            } else {
                // Otherwise the block is posted to the UI thread; the handler field is read only
                // when it runs, so a handler set in between is the one called.
                it.runOnUiThread { block(this) }
            }
        }
    }
}
