package com.obrelin.payframework.api

import android.app.Activity
import android.content.Intent
import com.obrelin.payframework.business.EnumInterface
import com.obrelin.payframework.call.PayCallbackDsl
import com.obrelin.payframework.core.PayCore
import com.obrelin.payframework.model.PayParam

/**
 * The pay framework's entry: init the channels for a host activity, pay through one of them and
 * hear the result.
 */
class PayComponentManager {
    fun init(activity: Activity, vararg types: EnumInterface) = PayCore.get().init(activity, *types)

    fun pay(type: EnumInterface, payParam: PayParam) = PayCore.get().pay(type, payParam)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        PayCore.get().onActivityResult(requestCode, resultCode, data)

    fun setPayCallback(init: PayCallbackDsl.() -> Unit) {
        PayCore.get().payCallback = PayCallbackDsl().apply(init)
    }

    companion object {
        val instance by lazy { PayComponentManager() }
    }
}
