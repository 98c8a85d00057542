package com.obrelin.model.center.model

import org.json.JSONObject

/**
 * The email binding state from /account-center/email: bindEmail is 1 when an email is bound.
 */
class CenterBindStateModel {
    var bindEmail: Int = 0
    var email: String = ""

    fun format(data: String) {
        val json = JSONObject(data)
        bindEmail = json.optInt("bindEmail")
        email = json.optString("email")
    }
}
