/*
 * Prepares each pay test. It resets and starts both servers and points the SDK's account, channel
 * and pay URLs at them. It registers the payer account under token at-pay, seeds union order U1
 * with amount 600, and sets the pay libraries' next results. It then builds the game activity,
 * loads the config with config(7), and installs a callback that appends every pay and logout event
 * to events. Tests open the cashier with openCashier and synchronise through idle and waitFor.
 */
package com.obrelin.pay

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiSuccessResponse
import com.obrelin.login.business.net.LoginRepository
import com.obrelin.pay.ui.LYPayActivity
import com.obrelin.payframework.ex.PAY_BASE_URL
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.call.CallBack
import com.obrelin.provider.common.call.LyCallback
import com.obrelin.wb.util.LYSDKLayoutTool
import com.talletra.sdk.common.ex.CHANNEL_SERVER_URL
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.unionpay.UPPayAssistEx
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.AccountServer
import standin.PayServer

/**
 * The stand-in servers on this machine, a logged-in account, the game's activity and callback,
 * and a wait that keeps the main looper going.
 */
@RunWith(RobolectricTestRunner::class)
abstract class PayTestBase {
    val events = mutableListOf<String>()
    lateinit var game: Activity

    @Before
    fun servers() {
        AccountServer.reset()
        // AccountServer.start returns its base URL, which is stored directly as
        // ProviderConstant.BASE_URL.
        ProviderConstant.BASE_URL = AccountServer.start()
        CHANNEL_SERVER_URL = PayServer.start()
        PAY_BASE_URL = PayServer.url
        PayServer.reset()
        // add returns the stored account, and it is filed under token at-pay. user_app_token below
        // uses the same token, so requests act as payer.
        AccountServer.tokens["at-pay"] = AccountServer.add(AccountServer.Account(name = "payer"))
        PayServer.unionOrders["U1"] = JSONObject().put("CHANNEL_AMOUNT", "600")
        BaseConstance.user_app_token = "at-pay"
        BaseConstance.appId = "app-7"
        LYSDKLayoutTool.m()
        // These are the default next results of the three pay libraries; tests that expect another
        // outcome set their own before paying.
        PayTask.setNextResult("6001")
        WXAPIFactory.setNextErrCode(-2)
        UPPayAssistEx.setNextResult("cancel")
        BaseConstance.sid = "pack-1"
        BaseConstance.theme = com.obrelin.resource.R.style.DS_Theme_Hry
        // game is also BaseConstance.activity, so openPay starts the cashier from it and tests
        // read the started intent from its shadow.
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        BaseConstance.activity = game
        config(7)
        // DSPayManager.instance is shared across tests, so sandbox mode is switched off each time.
        DSPayManager.instance.setSandBox(false)
        CallBack.sdkCallback = object : LyCallback {
            override fun loginSuccess(code: Int?, message: String?) {}
            override fun loginFail(code: Int?, message: String?) {}
            override fun logout(code: Int?) { events += "logout $code" }
            override fun paySuccess(type: Int?) { events += "paySuccess $type" }
            override fun payFail(code: Int?, message: String?) { events += "payFail $code $message" }
            override fun payCancel() { events += "payCancel" }
        }
    }

    /** The account server's config, fetched as the SDK's login start does, with [payMethods] as its pay_method_show_type. */
    fun config(payMethods: Int) {
        AccountServer.config.put("pay_method_show_type", payMethods)
        // runBlocking waits for the fetch. The cast throws if the answer is anything other than
        // ApiSuccessResponse, which fails setup at once.
        BaseConstance.respModel = (runBlocking { LoginRepository.getInstance().fetchVersionInfo() } as ApiSuccessResponse).data
    }

    /** The game's order as the channel hands it on: the amount in fen, as a String. */
    fun order(unionOrderId: String = "U1") = Bundle().apply {
        putString("amount", "600")
        putString("product_name", "60 gems")
        putString("product_id", "gems60")
        putString("app_uid", "u1")
        putString("app_username", "payer")
        putString("app_order_id", unionOrderId)
        putString("notify_uri", "${PayServer.url}/notify/app-7")
    }

    /** Opens the cashier as the channel does and starts the activity that openPay asked for. */
    internal fun openCashier(): ActivityController<LYPayActivity> {
        DSPayManager.instance.openPay(order())
        // nextStartedActivity takes the intent that openPay started from game, and setup runs
        // LYPayActivity with it through resume.
        return Robolectric.buildActivity(LYPayActivity::class.java, shadowOf(game).nextStartedActivity).setup()
    }

    /**
     * Returns the latest dialog only while it is still showing, and null otherwise.
     */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun click(dialog: Dialog?, id: Int) {
        // The !! makes a missing dialog fail here rather than at a later assertion.
        dialog!!.findViewById<TextView>(id).performClick()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitFor(what: String, done: () -> Boolean) {
        // The deadline is five seconds of wall time. Unlike the login base, each step only idles
        // the looper without advancing its clock, then sleeps 10 ms so network threads can answer.
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; events $events" }
            idle()
            Thread.sleep(10)
        }
    }
}
