/*
 * Each test starts the account and pay servers and points the SDK URLs at them. It seeds one
 * account, clears dialogs, consent and logs, launches LaunchActivity, agrees, and builds
 * MainActivity from the intent it started. Tests then drive the game through BattleAlert's static
 * calls and wait on "Game" log lines, fragments or dialogs. The servers answer on their own
 * threads, so every check polls.
 */
package com.gartebex.ba.hry

import android.app.DialogFragment
import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.gartebex.ba.BattleAlert
import com.obrelin.base.common.DialogManager
import com.obrelin.login.R
import com.obrelin.login.business.ui.AccountLoginDialog
import com.obrelin.login.business.ui.ExitDialog
import com.obrelin.login.business.ui.LoginCheckFragment
import com.obrelin.model.center.ui.UserCenterDialog
import com.obrelin.pay.ui.LYPayActivity
import com.obrelin.payframework.ex.PAY_BASE_URL
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.resource.ServerConfig
import com.talletra.hry.ChannelFun
import com.talletra.sdk.common.core.DSChannelManager
import com.talletra.sdk.common.ex.CHANNEL_SERVER_URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import standin.AccountServer
import standin.PayServer
import java.security.Permission
import java.time.Duration

/**
 * The game joined to the SDKs, from the launcher on: the native game's calls are BattleAlert's
 * static methods, and what the game is told comes back in the native stand-in's log.
 */
@RunWith(RobolectricTestRunner::class)
class GameTest {
    private lateinit var controller: org.robolectric.android.controller.ActivityController<MainActivity>
    private val game get() = controller.get()

    @Before
    fun launch() {
        // Server, dialog, consent and log state is cleared on each run, because the singletons
        // outlive a test.
        AccountServer.reset()
        val url = AccountServer.start()
        ServerConfig.releaseURL = url
        ServerConfig.qaURL = url
        ProviderConstant.BASE_URL = url
        CHANNEL_SERVER_URL = PayServer.start()
        PAY_BASE_URL = PayServer.url
        PayServer.reset()
        AccountServer.add(AccountServer.Account(name = "player", password = "secret1", phone = "13800000001", verify = 1, age = 30))
        DialogManager.instance.finishAllDialog()
        RuntimeEnvironment.getApplication().getSharedPreferences("__privacy__", Context.MODE_PRIVATE).edit().clear().commit()
        ShadowLog.clear()
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // Agreeing makes the launcher start MainActivity. Robolectric only records that intent, so
        // MainActivity is built from it here.
        ShadowDialog.getLatestDialog().findViewById<View>(com.obrelin.permission.R.id.permission_agree).performClick()
        controller = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launcher).nextStartedActivity).setup()
    }

    private fun told() = ShadowLog.getLogsForTag("Game").map { it.msg }

    /**
     * Up to 300 rounds. Each round advances the main looper clock 50 ms, runs pending fragment
     * transactions and checks. The 10 ms real sleep gives server threads time to answer. That
     * totals 15 s of looper time, and on failure the message lists what the game was told.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            game.fragmentManager.executePendingTransactions()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what; the game was told ${told()}")
    }

    /**
     * Matches by prefix, because the lines end in data that varies, such as the session JSON.
     */
    private fun waitTold(line: String) = waitFor(line) { told().any { it.startsWith(line) } }

    /**
     * The newest fragment of type T that is attached, has a view and is not leaving, meaning it is
     * on screen.
     */
    private inline fun <reified T : DialogFragment> shown() =
        game.fragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isAdded && it.view != null && !it.isRemoving }

    /**
     * Searches fragments newest first and skips leaving ones. firstNotNullOf throws when no
     * fragment has a view with this id.
     */
    private fun view(id: Int): View = game.fragmentManager.fragments.reversed()
        .firstNotNullOf { if (it.isRemoving) null else it.view?.findViewById<View>(id) }

    /**
     * Logs in by the account path with the seeded credentials, and returns once a successful
     * nativeOnLogin is logged.
     */
    private fun initAndLogin() {
        BattleAlert.initSDK()
        waitTold("nativeOnInitSDK(true, 0, )")
        BattleAlert.login()
        waitFor("the login check") { shown<LoginCheckFragment>() != null }
        view(R.id.onds_account).performClick()
        waitFor("the account login") { shown<AccountLoginDialog>() != null }
        (view(R.id.ds_login_account_input_account_et) as TextView).text = "player"
        (view(R.id.ds_login_account_input_pwd_et) as TextView).text = "secret1"
        view(R.id.ds_login_account_tv).performClick()
        waitTold("nativeOnLogin(true, 0, {\"session\":\"")
    }

    @Test
    fun agreeingOpensTheGameWithItsGameData() {
        // single fails on zero or several initData lines. The line is passed as the assert message
        // so a failure shows it.
        val data = told().single { it.startsWith("initData(") }
        assertTrue(data, data.contains("\"app_name\":\"示例游戏\"") && data.contains("\"bundle_id\":\"com.tjhry.zhanjing.hry\""))
        assertEquals(game, BattleAlert.getInstance())
    }

    @Test
    fun cancelledLoginLoginLogoutAndFailedLoginReachTheGame() {
        BattleAlert.initSDK()
        waitTold("nativeOnInitSDK(true, 0, )")
        BattleAlert.login()
        waitFor("the login check") { shown<LoginCheckFragment>() != null }
        // Closing the login check counts as a cancel. The test then runs init and login again on
        // the same game.
        view(R.id.iv_login_check_close).performClick()
        waitTold("nativeOnLogin(false, 1, login canceled)")
        initAndLogin()
        BattleAlert.logout()
        waitTold("nativeOnLogout()")
        // With no active network the next login must fail; only the prefix of the reply is
        // checked.
        shadowOf(game.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        BattleAlert.login()
        waitTold("nativeOnLogin(false, 1000, ")
    }

    /**
     * A pay of 600 makes the game start LYPayActivity. The cashier is built from that intent and
     * returned once its pay method list has rows.
     */
    private fun cashier(): LYPayActivity {
        BattleAlert.pay("cp-1", "u-1", "player", 600, "gems60", "60 gems", "")
        waitFor("the cashier") { shadowOf(game).peekNextStartedActivity() != null }
        val cashier = Robolectric.buildActivity(LYPayActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        waitFor("the pay methods") { cashier.findViewById<RecyclerView>(com.obrelin.pay.lib.R.id.ds_pay_rv).childCount > 0 }
        return cashier
    }

    @Test
    fun payGoesThroughTheUnionOrderAndTheCashier() {
        initAndLogin()
        // Queues the result that the next PayTask payment returns.
        PayTask.setNextResult("9000")
        val cashier = cashier()
        cashier.findViewById<RecyclerView>(com.obrelin.pay.lib.R.id.ds_pay_rv).getChildAt(0).performClick()
        cashier.findViewById<View>(com.obrelin.pay.lib.R.id.ds_pay_confirm_tv).performClick()
        waitFor("the result dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(com.obrelin.pay.lib.R.id.lyPayResult_confirm_tv) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(com.obrelin.pay.lib.R.id.lyPayResult_confirm_tv).performClick()
        waitTold("nativeOnPay(true, 0, success)")
        // The union order form reaches the server with the pay amount, as text since it was
        // form-encoded.
        assertEquals("600", PayServer.unionOrders.values.first().getString("CHANNEL_AMOUNT"))
        // A second cashier is opened and left with back. The leave dialog's right button ends it
        // as a cancel.
        cashier().onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        waitFor("the leave dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(com.obrelin.base.baselibrary.R.id.lyCommonDialog_rightButtonTv) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(com.obrelin.base.baselibrary.R.id.lyCommonDialog_rightButtonTv).performClick()
        waitTold("nativeOnPay(false, 1, cancel)")
    }

    @Test
    fun userCenterOpensOnceWithin800ms() {
        initAndLogin()
        BattleAlert.showUserCenter()
        waitFor("the user center") { shown<UserCenterDialog>() != null }
        shown<UserCenterDialog>()!!.dismiss()
        BattleAlert.showUserCenter()
        // One round advances the clock 50 ms, well under 800 ms, so the second open must still be
        // ignored.
        waitFor("a moment") { true }
        assertNull(shown<UserCenterDialog>())
    }

    @Test
    fun exitContinuesOrQuitsTheGame() {
        BattleAlert.initSDK()
        waitTold("nativeOnInitSDK(true, 0, )")
        BattleAlert.exitApp()
        waitFor("the exit dialog") { shown<ExitDialog>() != null }
        view(R.id.lyLogin_exitContinue_tv).performClick()
        waitFor("the game") { shown<ExitDialog>() == null }
        assertTrue(!game.isFinishing)
        BattleAlert.exitApp()
        waitFor("the exit dialog") { shown<ExitDialog>() != null }
        // Turns System.exit into a SecurityException that carries the status and allows every
        // other permission. Whether the exit happens in performClick or during waitFor's idling,
        // the catch sees it. If no exit happens, waitFor fails the test.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
            override fun checkPermission(perm: Permission) {}
        })
        try {
            view(R.id.lyLogin_exitLogout_tv).performClick()
            waitFor("the exit") { false }
        } catch (e: SecurityException) {
            assertEquals("exit 0", e.message)
        } finally {
            // The manager is removed in finally, so a failed assertion cannot leave exits blocked.
            System.setSecurityManager(null)
        }
        assertTrue(game.isFinishing)
    }

    @Test
    fun otherCallsAndTheWatermarkReachTheChannel() {
        initAndLogin()
        BattleAlert.reportUserInfo()
        BattleAlert.extensionFunc()
        // The watermark operation must add a child to the content view with a WatermarkDrawable
        // background.
        DSChannelManager.instance.channelOperation(ChannelFun.HRY_SHOW_WATER_MARK,
            mapOf("HRY_WATER_MARK_FONT_SIZE" to 20, "HRY_WATER_MARK_COLOR" to "#33FF0000"))
        val content = game.findViewById<android.view.ViewGroup>(android.R.id.content)
        assertNotNull((0 until content.childCount).map { content.getChildAt(it) }.firstOrNull { it.background is com.obrelin.base.widget.WatermarkDrawable })
    }

    @Test
    fun destroyingTheGameClosesTheLoginScreens() {
        BattleAlert.initSDK()
        waitTold("nativeOnInitSDK(true, 0, )")
        BattleAlert.login()
        waitFor("the login check") { shown<LoginCheckFragment>() != null }
        // Destroying the game must leave no attached fragment that is not already on its way out.
        controller.pause().stop().destroy()
        assertTrue(game.fragmentManager.fragments.none { it.isAdded && !it.isRemoving })
    }
}
