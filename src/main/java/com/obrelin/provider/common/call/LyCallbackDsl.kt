/*
 * Implements LyCallback by storing optional lambdas registered through same-named setters and
 * forwarding each event to them. Login results and logout first clear the login coroutine scope
 * and open dialogs, then run the lambda on the activity's UI thread and update the shared login
 * flag. Login and payment failures are also sent as custom events.
 */
package com.obrelin.provider.common.call

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.cleanLoginCoroutineScope
import com.obrelin.base.utils.UiUtils
import com.obrelin.provider.common.ProviderConstant

class LyCallbackDsl : LyCallback {

    /**
     * Each handler stays null until its setter runs; with no handler, an event still performs its
     * side effects but notifies no one.
     */
    private var loginSuccess: ((Int?, String?) -> Unit)? = null
    private var loginFail: ((Int?, String?) -> Unit)? = null
    private var logout: ((Int?) -> Unit)? = null
    private var paySuccess:((Int?) -> Unit )?= null
    private var payFail: ((Int?, String?) -> Unit)? = null
    private var payCancel: (() -> Unit)? = null

    fun loginSuccess(init: (Int?, String?) -> Unit) {
        loginSuccess = init
    }

    fun loginFail(init: (Int?, String?) -> Unit) {
        loginFail = init
    }

    fun logout(init: (Int?) -> Unit) {
        logout = init
    }


    override fun loginSuccess(code: Int?, message: String?) {
        cleanLoginCoroutineScope()
        UiUtils.dialog.dismiss()
        DialogManager.instance.finishAllDialog()
        // Off the main thread the handler is posted, so the flag set next may already be true when
        // it runs.
        mainThreadDispatch(this) { it.loginSuccess?.invoke(code, message) }
        BaseConstance.loginSuccess = true
    }

    override fun loginFail(code: Int?, message: String?) {
        cleanLoginCoroutineScope()
        UiUtils.dialog.dismiss()
        DialogManager.instance.finishAllDialog()
        mainThreadDispatch(this) { it.loginFail?.invoke(code, message) }
        // Wrapped so an exception from event reporting cannot escape after the handler is
        // dispatched.
        try {
            BaseConstance.gamerCenter?.custumEvent(
                "LoginError",
                hashMapOf("errorInfo" to message, "type" to "$code")
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun logout(code: Int?) {
        // Token and session are cleared and the float hidden before dispatch, so the handler never
        // sees the old credentials.
        BaseConstance.user_app_token = ""
        BaseConstance.user_app_session = ""
        ProviderConstant.centerManager?.hideFloat()
        cleanLoginCoroutineScope()
        DialogManager.instance.finishAllDialog()
        mainThreadDispatch(this) { it.logout?.invoke(code) }
        BaseConstance.loginSuccess = false
    }

    fun paySuccess(init:(Int?)-> Unit) {
        paySuccess = init
    }

    fun payFail(init: (Int?, String?) -> Unit) {
        payFail = init
    }

    fun payCancel(init: () -> Unit) {
        payCancel = init
    }

    override fun paySuccess(type:Int?) {
        // Unlike payFail, success and cancel call the handler directly on the calling thread,
        // without a UI-thread switch or dialog dismissal.
        paySuccess?.invoke(type)
    }

    override fun payFail(code: Int?, message: String?) {
        mainThreadDispatch(this) { it.payFail?.invoke(code, message) }
        try {
            BaseConstance.gamerCenter?.custumEvent(
                "PayError",
                hashMapOf("errorInfo" to message, "type" to "$code")
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun payCancel() {
        payCancel?.run { invoke() }
    }

    /**
     * Runs block(t) directly on the thread named main, otherwise posts it with runOnUiThread; with
     * no activity set, nothing runs and the handler is dropped.
     */
    private fun <T> mainThreadDispatch(t: T, block: (T) -> Unit) {
        BaseConstance.activity?.run {
            if (Thread.currentThread().name == "main") {
                updateUi()
                block(t)
            } else {
                this.runOnUiThread {
                    updateUi()
                    block(t)
                }
            }
        }
    }

    private fun updateUi() {
        if (UiUtils.dialog.isShowing){
            UiUtils.dialog.dismiss()
        }
    }

}
