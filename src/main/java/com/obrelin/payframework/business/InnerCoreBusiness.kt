package com.obrelin.payframework.business

import android.app.Activity
import com.obrelin.payframework.call.PayCallback
import com.obrelin.payframework.model.PayParam

/**
 * A pay channel: initialised once with the host activity, then asked to pay. With
 * needCreateOrder false the order already exists and comes in the PayParam.
 */
interface InnerCoreBusiness {
    fun initCore(activity: Activity, initStateCall: InitStateCall)

    fun payCore(
        needCreateOrder: Boolean,
        enumInterface: EnumInterface,
        payParam: PayParam,
        createOrderMap: Map<String, Any>?,
        payCallback: PayCallback?,
        report: (String, HashMap<String, Any>, (String) -> Unit, (Int, Throwable) -> Unit, Boolean) -> Unit,
        channelServerCreateChannelOrder: (Map<String, Any>, (String) -> Unit, (Int, Throwable) -> Unit) -> Unit,
        payServerCreateChannelOrder: (Map<String, Any>, (String) -> Unit, (Int, Throwable) -> Unit) -> Unit
    )
}
