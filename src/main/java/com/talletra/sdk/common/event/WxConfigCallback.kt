/*
 * Handles the reply to a config request. On success it stores payWeixinAppId as WX_APP_ID, along
 * with the verify and duration limit levels. Then, when the event model's ly_login_coreCore4() has
 * data, it dispatches a new EVENT_AUTH event carrying that data. On failure it toasts the error
 * and reports loginFail 18302.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.WX_APP_ID
import com.talletra.sdk.common.ex.durationLimitLevel
import com.talletra.sdk.common.ex.verifyLimitLevel
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.utils.Utils
import org.json.JSONObject

class WxConfigCallback : HttpCallback {
    override fun onFail(throwable: Throwable) {
        val core = LoginCore.instance
        core.sydaTec().ly_login_coreCore10()?.let { activity ->
            throwable.message?.let { message ->
                Utils.showToast(activity, message)
            }
        }
        // Unlike the other login callbacks, this one does not call ly_login_coreCore3() before
        // loginFail.
        core.sydaTec().ly_login_coreCore12()?.let {
            it.loginFail(18302, null)
        }
    }

    val eventModel: ly_login_coreCore5.ly_login_coreCore3_2

    constructor(eventModel: ly_login_coreCore5.ly_login_coreCore3_2) {
        this.eventModel = eventModel
    }

    override fun onSuccess(result: String) {
        val jsonObject = JSONObject(result)
        val payWeixinAppId = jsonObject.optString("payWeixinAppId")
        val durationLevel = jsonObject.optInt("durationLimitLevel")
        // Both levels and the app id are stored before EVENT_AUTH is dispatched. optInt gives 0
        // for a missing level, and LoginVerifyCallback reads a verifyLimitLevel of 0 as no
        // real-name check.
        verifyLimitLevel = jsonObject.optInt("verifyLimitLevel")
        durationLimitLevel = durationLevel
        WX_APP_ID = payWeixinAppId
        // If ly_login_coreCore4() is null, the chain stops here and no EVENT_AUTH is dispatched.
        eventModel.ly_login_coreCore4()?.let {
            ly_login_coreCore5.ly_login_coreCore3_2("EVENT_AUTH", it)
        }?.let {
            ly_login_coreCore5.sydaTec_2.ly_login_coreCore3.ly_login_coreCore3(it)
        }
    }
}
