/*
 * Stores the reply's serverTime field in the global serverTime. optInt leaves 0 there when the
 * field is missing, and failures are ignored.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.serverTime
import com.talletra.sdk.common.innerCall.HttpCallback
import org.json.JSONObject

class ServerTimeCallback : HttpCallback {
    override fun onFail(throwable: Throwable) {

    }
    override fun onSuccess(result: String) {
        val time = JSONObject(result).optInt("serverTime")
        serverTime = time
    }
}
