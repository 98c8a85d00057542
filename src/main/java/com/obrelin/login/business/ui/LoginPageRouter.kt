/*
 * Shows a recover-or-cancel dialog on the current activity and, when the user picks recover, runs
 * a chain of two requests in this object's MainScope. The account-cancel request yields a uid, and
 * the recover request with that uid leads to a fresh login picked from the bundle's TYPE. The
 * loading dialog is shown before the first request and is cancelled on each failure path, but not
 * here on the branches that start a login.
 */
package com.obrelin.login.business.ui

import android.os.Bundle
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.LYCommonDialog
import com.obrelin.base.net.ApiSuccessResponse
import com.obrelin.base.utils.FormatUtils
import com.obrelin.base.utils.ToastUtils
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.R
import com.obrelin.login.business.login.LoginManager
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.login.business.net.handleResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Server code 334, the account is cancelled: says so and offers to recover it, then logs in again
 * with the bundle's credentials (TYPE 0 token, 1 account or phone, 2 one-key, 4 email).
 */
object LoginPageRouter : CoroutineScope by MainScope() {

    fun navigate(bundle: Bundle) {
        // With no current activity no dialog is shown and the bundle is ignored.
        val activity = BaseConstance.activity ?: return
        // USER_NAME wins over TOKEN, and the principal falls back to an empty string when both are
        // missing.
        val principal = bundle.getString("USER_NAME") ?: bundle.getString("TOKEN") ?: ""
        // getInt gives 0 when TYPE is absent, so a missing TYPE is later handled as a token login.
        val type = bundle.getInt("TYPE")
        LYCommonDialog.showDialog(
            activity,
            FormatUtils.formatShowString("SDK_POPUP_ACCOUNT_CANCELLED", R.string.login_account_cancelled_tips),
            activity.getString(R.string.login_cancel_button),
            FormatUtils.formatShowString("SDK_POPUP_ACCOUNT_RECOVER", R.string.login_account_recover)
        ).addRightListener {
            launch {
                UiUtils.dialog.show()
                val info = LoginRepository.getInstance().requestAccountCancel(principal, type.toString())
                // A non-success response, or a success with no data or no uid, leaves uid null.
                val uid = (info as? ApiSuccessResponse)?.data?.uid
                // Without a uid the original response goes through handleResponse, whose finished
                // callback cancels the loading dialog, and the coroutine stops.
                if (uid == null) return@launch info.handleResponse(finished = { UiUtils.dialog.cancel() })
                LoginRepository.getInstance().queryRecover(uid).handleResponse(failedResponse = { _, _ ->
                    UiUtils.dialog.cancel()
                }) {
                    ToastUtils.showShort(activity.getString(R.string.login_account_recovered))
                    val password = bundle.getString("PASSWORD").orEmpty()
                    // Worked cases: TYPE 0 submits the principal as a token and TYPE 2 as a
                    // one-key login. TYPE 1 or 4 with a PASSWORD uses the account login, and
                    // without one it falls to the else branch.
                    when {
                        type == 0 -> LoginManager.submitToken(principal)
                        type == 2 -> LoginManager.oneKeyLogin(principal)
                        password.isNotEmpty() -> LoginManager.loginByAccount(principal, password)
                        else -> {
                            UiUtils.dialog.cancel()
                            // The bundle is passed on unchanged, so the account dialog can ask for
                            // the missing password.
                            AccountLoginDialog.show(bundle)
                        }
                    }
                }
            }
        }
    }
}
