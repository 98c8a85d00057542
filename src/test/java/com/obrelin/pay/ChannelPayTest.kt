/*
 * Checks the path from the channel core into the cashier. DSChannelManager loads PayingChannel
 * from its class name. PayingChannel's pay parses the background params as the union order JSON,
 * reads the pay params map, and calls DSPayManager.openPay with the amount, the product name and
 * the union order id. ChannelPayTest drives channelPay with a game order, then checks what
 * PayServer stored, the cashier's texts, and the pay types its adapter lists for a given
 * pay_method_show_type.
 */
package com.obrelin.pay

import android.os.Bundle
import android.widget.TextView
import com.obrelin.model.pay.PayTypeAdapter
import com.obrelin.pay.lib.R
import com.obrelin.pay.ui.LYPayActivity
import com.talletra.sdk.common.core.DSChannelManager
import com.talletra.sdk.common.extension.AbstractCoreBusinessMiddleware
import com.talletra.sdk.common.extension.EnumInterface
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.AccountServer
import standin.PayServer

/** A channel as the channel core loads it; like the game's channel, it pays its union order in the cashier. */
class PayingChannel : AbstractCoreBusinessMiddleware() {
    override fun init() {}
    override fun login() {}
    override fun logout() {}
    override fun pay() {
        // Each order JSON is recorded before the cashier opens, so tests can read its
        // unionOrderId.
        val order = JSONObject(getBackgroundParams() as String).also { orders += it }
        val params = getPayParams() as Map<*, *>
        DSPayManager.instance.openPay(Bundle().apply {
            putString("amount", params["CHANNEL_AMOUNT"].toString())
            putString("product_name", params["CHANNEL_PRODUCT_NAME"].toString())
            putString("app_order_id", order.getString("unionOrderId"))
        })
    }
    override fun reportUserInfo(params: Any?) {}
    override fun channelExit() {}

    /**
     * The list lives in the companion object and is shared across tests, so tests that read it
     * clear it first.
     */
    companion object { val orders = mutableListOf<JSONObject>() }
}

class ChannelPayTest : PayTestBase() {
    /**
     * Lazy: the channel is initialised on the first pay, with app id "app-7" and the PayingChannel
     * class as its path. Its payFail events are appended to events.
     */
    private val manager by lazy {
        DSChannelManager().apply {
            setChannelCallback { payFail { code, msg -> events += "payFail $code $msg" } }
            channelInit(game, "app-7", null, object : EnumInterface {
                override val path = PayingChannel::class.java.name
                override fun channelName() = "hry"
            })
        }
    }

    private fun pay(amount: String) = manager.channelPay(
        mapOf("CHANNEL_AMOUNT" to amount, "CHANNEL_APP_ORDER_ID" to "g-1", "CHANNEL_PRODUCT_NAME" to "60 gems")
    )

    private fun types(cashier: android.app.Activity) =
        (cashier.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.ds_pay_rv).adapter as PayTypeAdapter).mData.map { it.type }

    @Test
    fun channelPayOpensTheCashierForItsUnionOrder() {
        PayingChannel.orders.clear()
        pay("600")
        waitFor("the cashier") { shadowOf(game).peekNextStartedActivity() != null }
        val order = PayingChannel.orders.single()
        val sent = PayServer.unionOrders.getValue(order.getString("unionOrderId"))
        assertEquals("g-1 600 app-7", "${sent["CHANNEL_APP_ORDER_ID"]} ${sent["CHANNEL_AMOUNT"]} ${sent["appId"]}")
        // The notify_url in the pre-order sign is built from PayServer.url and the app id.
        assertEquals("${PayServer.url}/notify/app-7", order.getJSONObject("preOrderSign").getString("notify_url"))

        val cashier = Robolectric.buildActivity(LYPayActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        val text = { id: Int -> cashier.findViewById<TextView>(id).text.toString() }
        // The 600 fen order is shown as 6, both on its own and inside the confirm label.
        assertEquals(listOf("6", "60 gems", "立即支付6元"), listOf(text(R.id.ds_pay_number_tv), text(R.id.ds_pay_common_number_tv), text(R.id.ds_pay_confirm_tv)))
        // With config 7, set by the base class, the adapter lists types 0, 1, 2 and -1 in that
        // order.
        assertEquals(listOf(0, 1, 2, -1), types(cashier))
    }

    @Test
    fun theCashierOffersWhatTheConfigAllowsAndWeChatOnlyWithAnAppId() {
        // Without a WeChat app id, config 7 lists only 0 and 2; with an app id, config 2 lists 1
        // and -1.
        AccountServer.config.put("wx_appid", "")
        config(7)
        assertEquals(listOf(0, 2), types(openCashier().get()))
        AccountServer.config.put("wx_appid", "wx-standin-app")
        config(2)
        assertEquals(listOf(1, -1), types(openCashier().get()))
    }

    @Test
    fun aRefusedUnionOrderFailsThePaymentWithoutTheCashier() {
        PayingChannel.orders.clear()
        // An amount of 0 is refused when the union order is made. The callback gets payFail -1
        // with the server's message, and the channel's pay is never called.
        pay("0")
        waitFor("payFail") { events.isNotEmpty() }
        assertEquals(listOf("payFail -1 金额错误"), events)
        assertEquals(0, PayingChannel.orders.size)
    }
}
