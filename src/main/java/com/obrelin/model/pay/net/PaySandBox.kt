/*
 * Starts a sandbox-mode payment from a Bundle. It reads the order fields, shows a loading dialog,
 * and creates the order in a main-dispatcher coroutine on the scope it delegates to. The result is
 * then handled through payDecomposition.
 */
package com.obrelin.model.pay.net

import android.os.Bundle

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.BaseCoroutineScope
import com.obrelin.base.common.lyLaunch
import com.obrelin.base.utils.UiUtils
import com.obrelin.model.pay.PayResultDialog
import com.obrelin.provider.common.call.CallBack

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object PaySandBox : CoroutineScope by BaseCoroutineScope() {
    fun start(bundle: Bundle) {
        // A missing key falls back to 0 for amount and to an empty string for each text field.
        val amount = bundle.getInt("amount", 0)
        val appOrderId = bundle.getString("app_order_id", "")
        val productId = bundle.getString("product_id", "")
        val productName = bundle.getString("product_name", "")
        val appUser = bundle.getString("app_username", "")
        val appUid = bundle.getString("app_uid", "")
        val notifyUri = bundle.getString("notify_uri", "")

        UiUtils.dialog.show()
        // Running on Dispatchers.Main lets the result lambdas show and cancel dialogs directly.
        lyLaunch(Dispatchers.Main) {
            val response = PayApiRepository.instance().createOrder(
                BaseConstance.sid,
                amount,
                appOrderId,
                appUid,
                productId,
                productName,
                appUser,
                notifyUri,
                "sandbox"
            )
            // The first lambda only cancels the loading dialog and ignores the code. The second
            // runs only when an activity is held: it applies the stored theme and shows a
            // PayResultDialog of type 2000, whose listener reports paySuccess(-2).
            response.payDecomposition(
                { code ->
                    UiUtils.dialog.cancel()
                }, { message ->
                    BaseConstance.activity?.let { act ->
                        act.setTheme(BaseConstance.theme)
                        val dialog = PayResultDialog(act, 2000)
                        dialog.show()
                        dialog.setListener {
                            CallBack.sdkCallback?.paySuccess(-2)
                        }
                    }
                })
        }
    }
}
