/*
 * Handles the reply to a game time request made for one named event. On success the raw body is
 * kept in gameTime, its tips field in tips, and the body and event name are passed to sydaTec. On
 * failure the error is toasted when an activity exists and loginFail 18302 is reported.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.gameTime
import com.talletra.sdk.common.ex.tips
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.utils.Utils
import org.json.JSONObject

class GameTimeCallback : HttpCallback {

    val eventName: String

    constructor(eventName: String) {
        this.eventName = eventName
    }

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
        gameTime = result
        // JSONObject throws JSONException when the body is not a JSON object, and by then gameTime
        // already holds that body.
        val jsonObject = JSONObject(result)
        tips = jsonObject.optInt("tips")
        sydaTec(gameTime!!, eventName)
    }
}
