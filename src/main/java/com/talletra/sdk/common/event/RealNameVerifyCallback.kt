/*
 * Handles the reply to a real-name verification tied to an event model and an owner that holds a
 * progress dialog, an attempt count and a timer. The branches that end an attempt cancel the
 * dialog, clear it and reset the count to 0. Code 0 dismisses a RealNameDialog and toasts success.
 * 500204 schedules a VerifyRetryTask after two seconds while the count is below 3. 700002 and
 * 700003 report a login elsewhere. Other codes toast failure.
 */
package com.talletra.sdk.common.event

import android.app.Dialog
import com.talletra.sdk.common.R
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.ui.RealNameDialog
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.widget.LyProgressDialog
import java.util.Timer
import org.json.JSONObject

class RealNameVerifyCallback : HttpCallback {

    val eventModel: ly_login_coreCore5.ly_login_coreCore3_2

    val owner: ly_login_coreCore11

    constructor(eventModel: ly_login_coreCore5.ly_login_coreCore3_2, owner: ly_login_coreCore11) {
        this.eventModel = eventModel
        this.owner = owner
    }

    override fun onFail(throwable: Throwable) {
        // With no content on the event model, a failure has no effect: no dialog is closed, no
        // toast is shown and loginFail is not called.
        if (eventModel.sydaTec() == null) {
            return
        }
        (owner.ly_login_coreCore3() as Dialog?)?.cancel()
        // The dialog reference and the attempt count are cleared so that a later attempt starts
        // again from 0.
        owner.sydaTec(null as LyProgressDialog?)
        owner.sydaTec(0)
        val core = LoginCore.instance
        core.sydaTec().ly_login_coreCore10()?.let { activity ->
            throwable.message?.let { message ->
                Utils.showToast(activity, message)
            }
        }
        // If the content is a RealNameDialog whose ly_login_coreCore6() returns true, the method
        // stops after the toast and loginFail is not reported.
        eventModel.sydaTec()?.let { content ->
            if (content is RealNameDialog) {
                if (content.ly_login_coreCore6()) {
                    return
                }
            }
        }
        core.sydaTec().ly_login_coreCore3()
        // Unlike the other callbacks, this one passes the error message to loginFail. A null
        // message becomes the text "null" through toString().
        core.sydaTec().ly_login_coreCore12()?.let { callback ->
            callback.loginFail(18302, throwable.message.toString())
        }
    }

    override fun onSuccess(result: String) {
        val response = JSONObject(result)
        // The body is parsed before this check, so a malformed body throws even when the reply
        // would be ignored.
        if (eventModel.sydaTec() == null) {
            return
        }
        // optInt returns 0 when code is missing, so a body without a code takes the success
        // branch.
        when (response.optInt("code")) {
            0 -> {
                (owner.ly_login_coreCore3() as Dialog?)?.cancel()
                owner.sydaTec(null as LyProgressDialog?)
                owner.sydaTec(0)
                eventModel.sydaTec()?.let {
                    if (it is RealNameDialog) {
                        it.dismiss()
                    }
                }
                // Without an activity only the toast is skipped, because the dialog has already
                // been dismissed.
                val activity = LoginCore.instance.sydaTec().ly_login_coreCore10() ?: return
                Utils.showToast(activity, activity.getString(R.string.verify_success))
            }
            500201 -> {
                owner.ly_login_coreCore3()?.cancel()
                owner.sydaTec(null as LyProgressDialog?)
                owner.sydaTec(0)
                // If ly_login_coreCore4() is non-null, only a failure toast is shown. Otherwise a
                // RealNameDialog content gets ly_login_coreCore7(), and any other content gets
                // nothing.
                if (eventModel.ly_login_coreCore4() != null) {
                    val activity = LoginCore.instance.sydaTec().ly_login_coreCore10() ?: return
                    Utils.showToast(activity, activity.getString(R.string.verify_failed))
                    return
                }
                val content = eventModel.sydaTec()
                if (content !is RealNameDialog) {
                    return
                }
                content.ly_login_coreCore7()
            }
            500204 -> {
                // Schedule another verification attempt while the attempt count is below 3
                if (owner.sydaTec() < 3) {
                    // The timer is created on the first retry and then reused, so every scheduled
                    // retry runs on that one Timer thread.
                    if (owner.ly_login_coreCore4() == null) {
                        owner.sydaTec(Timer())
                    }
                    // For example, a count of 2 schedules a task to run after 2000 ms, and a count
                    // of 3 takes the else branch. This branch does not change the count.
                    owner.ly_login_coreCore4()?.schedule(VerifyRetryTask(owner, eventModel), 2000)
                } else {
                    (owner.ly_login_coreCore3() as Dialog?)?.cancel()
                    owner.sydaTec(null as LyProgressDialog?)
                    // The timer is cancelled and cleared because a cancelled Timer rejects new
                    // tasks, so the next 500204 needs a fresh one.
                    owner.ly_login_coreCore4()?.cancel()
                    owner.sydaTec(null as Timer?)
                    owner.sydaTec(0)
                    val activity = LoginCore.instance.sydaTec().ly_login_coreCore10() ?: return
                    Utils.showToast(activity, activity.getString(R.string.verify_failed))
                }
            }
            // These codes report logoutSucceed with IN_ANOTHER_PLACE_LOGIN and leave the dialog,
            // count and timer untouched.
            700002, 700003 -> {
                LoginCore.instance.sydaTec().ly_login_coreCore12()?.let {
                    it.logoutSucceed(LyType.IN_ANOTHER_PLACE_LOGIN)
                }
            }
            else -> {
                (owner.ly_login_coreCore3() as Dialog?)?.cancel()
                // Any other code ends the attempt like code 0 does, but it shows the failure toast
                // and leaves a RealNameDialog open.
                owner.sydaTec(null as LyProgressDialog?)
                owner.sydaTec(0)
                val activity = LoginCore.instance.sydaTec().ly_login_coreCore10() ?: return
                Utils.showToast(activity, activity.getString(R.string.verify_failed))
            }
        }
    }
}
