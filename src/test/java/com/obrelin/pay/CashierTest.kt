/*
 * Exercises the cashier activity, LYPayActivity, opened through PayTestBase.openCashier. A test
 * picks a pay method by its grid cell and confirms. PayTask, WXAPIFactory and UPPayAssistEx answer
 * with the next results set before the tap. The test then checks the channel of the order
 * PayServer received, the result dialog's text and the events the game callback got. Other tests
 * cover the back key, an empty pay-method config, server refusals, sandbox mode and how the pay
 * core follows the host activity's lifecycle.
 */
package com.obrelin.pay

import android.view.KeyEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.obrelin.alipay.AlipayChannelType
import com.obrelin.pay.lib.R
import com.obrelin.payframework.api.PayComponentManager
import com.obrelin.payframework.model.PayParam
import com.obrelin.wx.WXPayActivity
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.unionpay.UPPayActivity
import com.unionpay.UPPayAssistEx
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import standin.AccountServer
import standin.PayServer

class CashierTest : PayTestBase() {
    /**
     * Lazy, so tests that need their own controller or config never open this cashier; it opens on
     * first use.
     */
    private val cashier by lazy { openCashier().get() }

    /** Taps the pay method in grid cell [cell], then the pay button, and waits for the order. */
    private fun pay(cell: Int) {
        // Idling first lets the pay-method list lay out, so that getChildAt finds the cell.
        idle()
        cashier.findViewById<RecyclerView>(R.id.ds_pay_rv).getChildAt(cell).performClick()
        cashier.findViewById<TextView>(R.id.ds_pay_confirm_tv).performClick()
        // An order appearing in PayServer.gameOrders shows that the pay request went out.
        waitFor("the game order") { PayServer.gameOrders.isNotEmpty() }
    }

    /**
     * Waits until the latest showing dialog has the status view, then reads dialog() again and
     * returns that dialog.
     */
    private fun resultDialog() = dialog().also { waitFor("the result dialog") { dialog()?.findViewById<TextView>(R.id.lyPayResult_status_tv) != null } }
        .let { dialog()!! }

    /** The UnionPay screen the cashier started for its result (an earlier start of another screen is passed over). */
    private fun unionPayScreen(): ShadowActivity.IntentForResult {
        var started: ShadowActivity.IntentForResult? = null
        waitFor("UnionPay's screen") {
            // nextStartedActivityForResult removes each intent as it is read, so this sequence
            // drains the started activities until it reaches the UnionPay one or runs out.
            started = generateSequence { shadowOf(cashier).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == UPPayActivity::class.java.name }
            started != null
        }
        return started!!
    }

    private fun channelOfOrder() = PayServer.gameOrders.single().getString("channel")

    @Test
    fun alipayPaidEndsInPaySuccess() {
        PayTask.setNextResult("9000")
        pay(0)
        val result = resultDialog()
        // Cell 0 makes an alipayquick order. Confirming the success dialog reports paySuccess 0
        // and finishes the cashier.
        assertEquals("alipayquick", channelOfOrder())
        assertEquals("支付成功", result.findViewById<TextView>(R.id.lyPayResult_status_tv).text)
        click(result, R.id.lyPayResult_confirm_tv)
        assertEquals(listOf("paySuccess 0"), events)
        assertTrue(cashier.isFinishing)
    }

    @Test
    fun weChatPaidComesBackThroughItsEntryActivity() {
        WXAPIFactory.setNextErrCode(0)
        pay(1)
        assertEquals("weixin", channelOfOrder())
        // WeChat's answer arrives as an activity started for the app's wxapi.WXPayEntryActivity.
        // Building WXPayActivity with that intent delivers the result to the cashier.
        waitFor("WeChat's answer") { shadowOf(cashier).peekNextStartedActivity() != null }
        val answer = shadowOf(cashier).nextStartedActivity
        assertEquals("${cashier.packageName}.wxapi.WXPayEntryActivity", answer.component!!.className)
        Robolectric.buildActivity(WXPayActivity::class.java, answer).setup()
        click(resultDialog(), R.id.lyPayResult_confirm_tv)
        assertEquals(listOf("paySuccess 1"), events)
    }

    @Test
    fun unionPayCancelledEndsInPayCancel() {
        pay(2)
        assertEquals("upmp", channelOfOrder())
        val started = unionPayScreen()
        // The UnionPay screen receives the order's out_trade_no as its "tn" extra.
        assertEquals(PayServer.gameOrders.single().getString("out_trade_no"), started.intent.getStringExtra("tn"))
        val up = shadowOf(Robolectric.buildActivity(UPPayActivity::class.java, started.intent).setup().get())
        // The result set by UPPayActivity is handed back to the cashier as an activity result.
        shadowOf(cashier).receiveResult(started.intent, up.resultCode, up.resultIntent)
        val result = resultDialog()
        assertEquals("支付失败", result.findViewById<TextView>(R.id.lyPayResult_status_tv).text)
        // Re-pay keeps the cashier open and reports no event. The second attempt reuses the same
        // order, so gameOrders stays at one.
        click(result, R.id.lyPayResult_rePay_tv)
        assertEquals(listOf<String>(), events)
        UPPayAssistEx.setNextResult("success")
        cashier.findViewById<TextView>(R.id.ds_pay_confirm_tv).performClick()
        val again = unionPayScreen()
        assertEquals(1, PayServer.gameOrders.size)
        assertEquals(PayServer.gameOrders.single().getString("out_trade_no"), again.intent.getStringExtra("tn"))
        val up2 = shadowOf(Robolectric.buildActivity(UPPayActivity::class.java, again.intent).setup().get())
        shadowOf(cashier).receiveResult(again.intent, up2.resultCode, up2.resultIntent)
        click(resultDialog(), R.id.lyPayResult_confirm_tv)
        assertEquals(listOf("paySuccess 2"), events)
    }

    @Test
    fun aRecreatedCashierReusesItsOrderOnlyForTheOrdersMethod() {
        // After a failed Alipay attempt, UnionPay is picked and the activity is recreated.
        // Confirming then creates a second order with channel upmp, so the first order is not
        // reused for a different method.
        val controller = openCashier()
        idle()
        val cell = { i: Int -> controller.get().findViewById<RecyclerView>(R.id.ds_pay_rv).getChildAt(i) }
        cell(0).performClick()
        controller.get().findViewById<TextView>(R.id.ds_pay_confirm_tv).performClick()
        click(resultDialog(), R.id.lyPayResult_rePay_tv)
        cell(2).performClick()
        controller.recreate()
        controller.get().findViewById<TextView>(R.id.ds_pay_confirm_tv).performClick()
        waitFor("an order for UnionPay") { PayServer.gameOrders.size == 2 }
        assertEquals("upmp", PayServer.gameOrders.last().getString("channel"))
    }

    @Test
    fun leavingTheCashierCancelsThePayment() {
        // The back key asks for confirmation; the right button reports payCancel and finishes the
        // cashier.
        cashier.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idle()
        click(dialog(), com.obrelin.base.baselibrary.R.id.lyCommonDialog_rightButtonTv)
        assertEquals(listOf("payCancel"), events)
        assertTrue(cashier.isFinishing)
    }

    @Test
    fun noPayMethodFailsThePayment() {
        // With config(0) the cashier finishes during setup and reports payFail 0 with an empty
        // message.
        config(0)
        assertTrue(openCashier().get().isFinishing)
        assertEquals(listOf("payFail 0 "), events)
    }

    @Test
    fun aServerErrorKeepsTheCashierAndAnExpiredLoginClosesIt() {
        // An amount of 900 no longer matches the 600 order, so the refusal shows up in
        // AccountServer.log. No game order is made and the cashier stays open.
        PayServer.unionOrders["U1"]!!.put("CHANNEL_AMOUNT", "900")
        cashier.findViewById<TextView>(R.id.ds_pay_confirm_tv).performClick()
        waitFor("the refusal") { PayServer.gameOrders.isEmpty() && AccountServer.log.any { "金额与订单不符" in it } }
        idle()
        assertFalse(cashier.isFinishing)
        // Removing at-pay and restoring the amount makes the next attempt fail on the token
        // instead. That reports logout 1203 and closes the cashier.
        AccountServer.tokens.remove("at-pay")
        PayServer.unionOrders["U1"]!!.put("CHANNEL_AMOUNT", "600")
        cashier.findViewById<TextView>(R.id.ds_pay_confirm_tv).performClick()
        waitFor("the cashier to close") { cashier.isFinishing }
        assertEquals(listOf("logout 1203"), events)
    }

    @Test
    fun sandboxPayIsRefusedUnlessTheServerAllowsIt() {
        // In sandbox mode openPay is refused until PayServer.sandboxAllowed is set. The allowed
        // order has channel "sandbox", reports paySuccess -2, and starts no activity from game.
        DSPayManager.instance.setSandBox(true)
        DSPayManager.instance.openPay(order())
        waitFor("the refusal") { AccountServer.log.any { "沙盒支付未开启" in it } }
        idle()
        assertEquals(listOf<String>(), events)
        PayServer.sandboxAllowed = true
        DSPayManager.instance.openPay(order())
        waitFor("the sandbox order") { PayServer.gameOrders.isNotEmpty() }
        assertEquals("sandbox", channelOfOrder())
        click(resultDialog(), R.id.lyPayResult_confirm_tv)
        assertEquals(listOf("paySuccess -2"), events)
        assertEquals(null, shadowOf(game).peekNextStartedActivity())
    }

    @Test
    fun theHostActivitysLifecycleReachesPayCore() {
        // PayComponentManager follows the controller's lifecycle. A pay while the activity is
        // alive reports 18210, and a pay after pause, stop and destroy reports 12103.
        val controller = openCashier()
        val results = mutableListOf<Int?>()
        val callback: com.obrelin.payframework.call.PayCallbackDsl.() -> Unit = { payResult { _, code, _ -> results += code } }
        PayComponentManager.instance.setPayCallback(callback)
        PayComponentManager.instance.pay(AlipayChannelType.ALIPAY, PayParam.Builder().setActivity(controller.get()).setWJson("order").build())
        waitFor("Alipay's answer") { results.isNotEmpty() }
        controller.pause().stop().destroy()
        PayComponentManager.instance.setPayCallback(callback)
        PayComponentManager.instance.pay(AlipayChannelType.ALIPAY, PayParam())
        assertEquals("cancelled, then not initialised after onDestroy", listOf(18210, 12103), results)
    }
}
