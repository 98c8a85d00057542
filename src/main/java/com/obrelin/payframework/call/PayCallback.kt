package com.obrelin.payframework.call

import com.obrelin.payframework.business.EnumInterface

/**
 * The result of one payment: 18211 paid, 18210 cancelled, anything else a failure.
 */
interface PayCallback {
    fun payResult(type: EnumInterface?, code: Int?, message: String?)
}

/**
 * The PayCallback that PayComponentManager.setPayCallback builds.
 */
class PayCallbackDsl : PayCallback {
    private var payResult: ((EnumInterface?, Int?, String?) -> Unit)? = null

    fun payResult(block: (type: EnumInterface?, code: Int?, msg: String?) -> Unit) {
        payResult = block
    }

    override fun payResult(type: EnumInterface?, code: Int?, message: String?) {
        payResult?.invoke(type, code, message)
    }
}
