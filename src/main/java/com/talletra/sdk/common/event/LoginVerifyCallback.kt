/*
 * Handles the reply to a login verification for one session. On success it reads verify and
 * addictionStatus. When verifyLimitLevel is non-zero and the user is not verified, it shows a
 * RealNameDialog. Otherwise, addictionStatus 0 passes the session to gameTime, and any other
 * status reports loginSuccess at once. On failure the error is toasted and loginFail 18302 is
 * reported.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.verifyLimitLevel
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.ui.RealNameDialog
import com.talletra.sdk.common.utils.gameTime
import com.talletra.sdk.common.utils.Utils
import org.json.JSONObject

class LoginVerifyCallback : HttpCallback {
    override fun onFail(throwable: Throwable) {
        val core = LoginCore.instance
        core.sydaTec().ly_login_coreCore10()?.let { activity ->
            throwable.message?.let { message ->
                Utils.showToast(activity, message)
            }
        }
        core.sydaTec().ly_login_coreCore3()
        core.sydaTec().ly_login_coreCore12()?.let {
            it.loginFail(18302, null)
        }
    }

    val sessionId: String

    constructor(sessionId: String) {
        this.sessionId = sessionId
    }

    override fun onSuccess(result: String) {
        val jsonObject = JSONObject(result)
        val verify = jsonObject.optBoolean("verify")
        val addictionStatus = jsonObject.optInt("addictionStatus")
        // When verifyLimitLevel is null, a successful reply has no effect: no dialog is shown and
        // no login result is reported.
        verifyLimitLevel?.let {
            // For example, verifyLimitLevel 1 with verify false shows the dialog. verifyLimitLevel
            // 0 skips the dialog whatever verify is.
            if ((it.toInt() != 0 && !verify)) {
                LoginCore.instance.sydaTec().ly_login_coreCore10()?.let { activity ->
                    activity.fragmentManager?.let { fragmentManager ->
                        RealNameDialog().show(fragmentManager, RealNameDialog::class.java.name)
                    }
                }
            } else {
                if (addictionStatus == 0) {
                    gameTime(sessionId)
                } else {
                    LoginCore.instance.let {
                        // The session id from the constructor is reported together with two values
                        // read from the core.
                        it.sydaTec().ly_login_coreCore12()?.loginSuccess(sessionId, it.sydaTec().ly_login_coreCore5(), it.sydaTec().ly_login_coreCore6())
                    }
                }
            }
        }
    }
}
