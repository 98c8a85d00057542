package com.obrelin.pay

import android.app.Activity
import com.talletra.sdk.common.core.DSChannelManager
import com.talletra.sdk.common.extension.AbstractCoreBusinessMiddleware
import com.talletra.sdk.common.extension.EnumInterface
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import standin.PayServer

/** A channel as the channel core loads it; its pay() gets the union order as background params. */
class PayingChannel : AbstractCoreBusinessMiddleware() {
    override fun init() {}
    override fun login() {}
    override fun logout() {}
    override fun pay() { orders += getBackgroundParams() as String }
    override fun reportUserInfo(params: Any?) {}
    override fun channelExit() {}

    companion object { val orders = mutableListOf<String>() }
}

class ChannelPayTest : PayTestBase() {
    private val manager = DSChannelManager().apply {
        setChannelCallback { payFail { code, msg -> events += "payFail $code $msg" } }
        channelInit(Robolectric.buildActivity(Activity::class.java).setup().get(), "app-7", null, object : EnumInterface {
            override val path = PayingChannel::class.java.name
            override fun channelName() = "hry"
        })
    }

    @Test
    fun channelPayGetsTheUnionOrderBeforeTheChannelPays() {
        PayingChannel.orders.clear()
        manager.channelPay(mapOf("CHANNEL_AMOUNT" to "600", "CHANNEL_APP_ORDER_ID" to "g-1", "CHANNEL_PRODUCT_NAME" to "gems"))
        waitFor("the channel's pay") { PayingChannel.orders.isNotEmpty() }
        val order = JSONObject(PayingChannel.orders[0])
        val sent = PayServer.unionOrders.getValue(order.getString("unionOrderId"))
        assertEquals("g-1 600 app-7", "${sent["CHANNEL_APP_ORDER_ID"]} ${sent["CHANNEL_AMOUNT"]} ${sent["appId"]}")
        assertEquals("${PayServer.url}/notify/app-7", order.getJSONObject("preOrderSign").getString("notify_url"))
    }

    @Test
    fun aRefusedUnionOrderFailsThePaymentWithoutTheChannel() {
        PayingChannel.orders.clear()
        manager.channelPay(mapOf("CHANNEL_AMOUNT" to "0", "CHANNEL_APP_ORDER_ID" to "g-2"))
        waitFor("payFail") { events.isNotEmpty() }
        assertEquals(listOf("payFail -1 金额错误"), events)
        assertEquals(0, PayingChannel.orders.size)
    }
}
