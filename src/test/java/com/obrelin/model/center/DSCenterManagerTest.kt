/*
 * Drives DSCenterManager.instance against the account server with CenterRoutes installed. Most
 * tests first log player1 in through the real login screens. They then open the user center, the
 * change-password or bind-email dialog, or the floating button, and check both the UI and the
 * account the server stores. The guest test instead checks that the center shows the upgrade
 * screen, and the token test checks that a failed request logs the player out. All waiting goes
 * through LoginTestBase.waitFor, so server replies and looper work interleave.
 */
package com.obrelin.model.center

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.LYCommonDialog
import com.obrelin.base.config.UserType
import com.obrelin.login.LoginTestBase
import com.obrelin.login.business.SdkManager
import com.obrelin.login.business.ui.AccountLoginDialog
import com.obrelin.login.business.ui.GuestUpgradeDialog
import com.obrelin.login.business.ui.LoginCheckFragment
import com.obrelin.model.center.ui.BindEmailDialog
import com.obrelin.model.center.ui.ChangePasswordDialog
import com.obrelin.model.center.ui.UserCenterDialog
import com.obrelin.model.center.widget.floatview.FloatMenuView
import com.obrelin.provider.common.getHistoryData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.AccountServer
import standin.CenterRoutes

/** The user center as the channel calls it (DSCenterManager.instance), for an account logged in through the SDK. */
class DSCenterManagerTest : LoginTestBase() {
    /**
     * This is a getter rather than a stored value, so each use reads DSCenterManager.instance
     * afresh.
     */
    private val center get() = DSCenterManager.instance
    private lateinit var player: AccountServer.Account

    @Before
    fun addCenterRoutes() {
        CenterRoutes.install()
        player = account("player1")
    }

    /**
     * Logs in by password through the check screen and the account dialog, in the order a player
     * taps. It returns only after the callback has heard code 200.
     */
    private fun logIn() {
        login()
        waitShown<LoginCheckFragment>()
        click(com.obrelin.login.R.id.onds_account)
        waitShown<AccountLoginDialog>()
        type(com.obrelin.login.R.id.ds_login_account_input_account_et, "player1")
        type(com.obrelin.login.R.id.ds_login_account_input_pwd_et, "secret1")
        click(com.obrelin.login.R.id.ds_login_account_tv)
        waitHeard("loginSuccess 200")
    }

    private fun text(id: Int) = v<TextView>(id).text.toString()

    @Test
    fun userCenterShowsTheAccountAndItsEmailState() {
        logIn()
        center.showUserCenter()
        waitShown<UserCenterDialog>()
        // The account line is filled in at once, while the email line is filled in later from a
        // server reply, hence the wait.
        assertEquals("账号：player1", text(R.id.lyCenter_home_account_tv))
        waitFor("email state") { text(R.id.lyCenter_home_email_tv) == "未绑定" }
        click(R.id.lyCenter_home_pwd_tv)
        waitShown<ChangePasswordDialog>()
    }

    @Test
    fun aGuestGetsTheUpgradeScreenInstead() {
        server.config.put("time_limit_guest", 0)
        SdkManager.instance.loginDirectlyWithTourist()
        waitFor("guest") { BaseConstance.userType == UserType.TYPE_USER_GUEST }
        // Dialogs from the guest login are closed, so that any dialog shown next comes from
        // showUserCenter.
        DialogManager.instance.finishAllDialog()
        center.showUserCenter()
        waitShown<GuestUpgradeDialog>()
        assertNull(shown<UserCenterDialog>())
    }

    @Test
    fun changePassword_wrongOldPasswordShowsTheServerMessage_successUpdatesTheHistory() {
        logIn()
        ChangePasswordDialog().show(activity.fragmentManager, "change_password")
        waitShown<ChangePasswordDialog>()
        val confirm = v<View>(R.id.lyCenter_safePwdConfirm_tv)
        val newEt = v<EditText>(R.id.lyCenter_safePwdNew_et)
        type(R.id.lyCenter_safePwdOld_et, "wrong1")
        // With only the old password typed the confirm button stays disabled; text in the new
        // field enables it.
        assertFalse(confirm.isEnabled)
        newEt.setText("secret2")
        assertTrue(confirm.isEnabled)
        // Two taps on the toggle icon switch the new-password field to visible text and back to
        // masked password input.
        click(R.id.lyCenter_safePwdSta_iv)
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, newEt.inputType)
        click(R.id.lyCenter_safePwdSta_iv)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, newEt.inputType)

        // A new password too short is refused before any request.
        newEt.setText("12")
        click(R.id.lyCenter_safePwdConfirm_tv)
        assertEquals(activity.getString(R.string.login_pwd_input_tip_language), toast())
        // No request containing "verification-password" reached the server log, so the length
        // check happens before any network call.
        assertFalse(server.log.any { "verification-password" in it })

        newEt.setText("secret2")
        click(R.id.lyCenter_safePwdConfirm_tv)
        // After a wrong old password, the server's message is toasted, the stored password is
        // unchanged and the dialog stays open.
        waitFor("server message") { toast() == "原密码错误" }
        assertEquals("secret1", player.password)
        assertNotNull(shown<ChangePasswordDialog>())

        type(R.id.lyCenter_safePwdOld_et, "secret1")
        click(R.id.lyCenter_safePwdConfirm_tv)
        // Success needs both the server-side change and the dialog closing.
        waitFor("password changed") { player.password == "secret2" && shown<ChangePasswordDialog>() == null }
        // The saved login history for player1 also holds the new password afterwards.
        assertEquals("secret2", getHistoryData("player1")!!.password)
    }

    @Test
    fun bindEmail_wrongCodeFails_thenBindsAndTheStateSaysBound() {
        logIn()
        val results = mutableListOf<Boolean>()
        center.showBindEmail { results += it }
        waitShown<BindEmailDialog>()
        // An address without "@" is rejected with the verify-mail toast, before any code is
        // requested.
        type(R.id.lyCenter_bindEmail_email_et, "p1.mail.example")
        click(R.id.lyCenter_bindEmail_send_tv)
        assertEquals(activity.getString(R.string.ds_sdk_verify_mail_tip), toast())
        type(R.id.lyCenter_bindEmail_email_et, "p1@mail.example")
        click(R.id.lyCenter_bindEmail_send_tv)
        waitFor("email code") { server.codeFor("p1@mail.example") != null }
        // A code other than the one the server issued makes the callback report false and toasts
        // the server's message.
        type(R.id.lyCenter_bindEmail_code_et, "000000")
        click(R.id.lyCenter_bindEmail_confirm_tv)
        waitFor("failed binding") { results == listOf(false) }
        assertEquals("验证码错误", toast())

        // The code taken from server.codeFor then binds the address. results grows to [false,
        // true] and the account's email is set.
        type(R.id.lyCenter_bindEmail_code_et, server.codeFor("p1@mail.example")!!)
        click(R.id.lyCenter_bindEmail_confirm_tv)
        waitFor("binding") { results == listOf(false, true) }
        assertEquals("p1@mail.example", player.email)
        var bound: Boolean? = null
        // After binding, checkBindEmail reports true to its callback once the server answers.
        center.checkBindEmail(false) { bound = it }
        waitFor("bind state") { bound == true }
    }

    @Test
    fun floatButton_item0OpensTheCenter_anotherHidesItAfterConfirm_logoutHidesIt() {
        logIn()
        center.showFloat()
        // The float button is found as the only ImageView child of the activity's content view.
        waitFor("float") { buttons().size == 1 }
        val button = buttons()[0]
        // Menu item 0 opens the user center. Item 1 shows a confirmation dialog, and its right
        // button removes the float button from its parent.
        tapMenuItem(button, 0)
        waitShown<UserCenterDialog>()
        DialogManager.instance.finishAllDialog()

        tapMenuItem(button, 1)
        waitShown<LYCommonDialog>()
        click(com.obrelin.base.baselibrary.R.id.lyCommonDialog_rightButtonTv)
        assertNull(button.parent)

        center.showFloat()
        waitFor("float again") { buttons().size == 1 }
        // The game logs out from its own thread.
        Thread { SdkManager.instance.logout() }.apply { start(); join() }
        // Even when logout is called from another thread, the button is gone once waitFor has run
        // the main looper.
        waitFor("float hidden") { buttons().isEmpty() }
    }

    @Test
    fun aFloatMenuWithNoItemsDraws() {
        // Drawing onto a 1x1 bitmap must finish without throwing; the test makes no other
        // assertion.
        FloatMenuView(activity, 3).draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    private fun content() = activity.findViewById<FrameLayout>(android.R.id.content)

    /**
     * Only ImageView children count, which in these tests means the float button.
     */
    private fun buttons() = (0 until content().childCount).map { content().getChildAt(it) }.filterIsInstance<ImageView>()

    /**
     * Opens the menu by clicking the button, draws it once, then sends ACTION_DOWN at the centre
     * of cell index. Cells are treated as squares as wide as the menu is tall. For example, a 60
     * px tall menu with index 1 is touched at x=90, y=30.
     */
    private fun tapMenuItem(button: View, index: Int) {
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = (0 until content().childCount).map { content().getChildAt(it) }.first { it is FloatMenuView }
        // The sizes are raised to at least 1 because Bitmap.createBitmap rejects a width or height
        // of zero, which a menu that has not been laid out can report.
        menu.draw(Canvas(Bitmap.createBitmap(menu.width.coerceAtLeast(1), menu.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
        val size = menu.height.toFloat()
        val now = SystemClock.uptimeMillis()
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, size * index + size / 2, size / 2, 0))
    }

    @Test
    fun aTokenErrorFromTheCenterLogsThePlayerOut() {
        logIn()
        // With the server's tokens cleared, the next center request fails on the token. The SDK
        // then reports logout 1203 and empties user_app_token, and the bind callback is never
        // called.
        server.tokens.clear()
        var bound: Boolean? = null
        center.checkBindEmail(true) { bound = it }
        waitHeard("logout 1203")
        assertNull(bound)
        assertEquals("", BaseConstance.user_app_token)
    }
}
