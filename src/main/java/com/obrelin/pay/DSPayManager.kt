package com.obrelin.pay

import android.content.Intent
import android.os.Bundle
import com.obrelin.base.common.BaseConstance
import com.obrelin.model.pay.net.PaySandBox
import com.obrelin.pay.ui.LYPayActivity

/**
 * The pay SDK's entry: opens the cashier for one order, or pays it in the sandbox.
 */
class DSPayManager {
    private var sandBox = false

    fun setSandBox(sandBox: Boolean) {
        this.sandBox = sandBox
    }

    /**
     * The channel puts the amount (in fen) as a String; the cashier and the sandbox read an Int.
     */
    fun openPay(bundle: Bundle) {
        bundle.putInt("amount", bundle.get("amount")?.toString()?.toIntOrNull() ?: 0)
        if (sandBox) {
            PaySandBox.start(bundle)
            return
        }
        val activity = BaseConstance.activity ?: return
        activity.startActivity(Intent(activity, LYPayActivity::class.java).putExtras(bundle))
    }

    companion object {
        val instance by lazy { DSPayManager() }
    }
}
