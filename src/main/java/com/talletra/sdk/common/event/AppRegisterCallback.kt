/*
 * Handles the reply to an app register request. On success it reads session and openid from the
 * JSON body, stores openid globally and passes the session to appRegister. On failure it toasts
 * the error message when an activity exists and reports loginFail with code 18302.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.openId
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.utils.Utils
import org.json.JSONObject

class AppRegisterCallback : HttpCallback {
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
    override fun onSuccess(result: String) {
        val jsonObject = JSONObject(result)
        val session = jsonObject.optString("session")
        // openId is stored before appRegister runs, so it is already set when that call starts.
        openId = jsonObject.optString("openid")
        LoginCore.instance.sydaTec().appRegister(session)
    }
}
