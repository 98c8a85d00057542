package com.obrelin.model.center

import android.app.Activity
import android.app.DialogFragment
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
import com.obrelin.base.config.UserType
import com.obrelin.base.utils.LoadingDialogHelper
import com.obrelin.base.utils.UiUtils
import com.obrelin.login.business.SdkManager
import com.obrelin.login.business.ui.AccountLoginDialog
import com.obrelin.login.business.ui.GuestUpgradeDialog
import com.obrelin.model.center.ui.ChangePasswordDialog
import com.obrelin.model.center.ui.UserCenterDialog
import com.obrelin.model.center.widget.floatview.FloatMenuView
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.getHistoryData
import com.obrelin.resource.ServerConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import standin.AccountServer
import standin.CenterRoutes

@RunWith(RobolectricTestRunner::class)
class DSCenterManagerTest {
    private val events = mutableListOf<String>()
    private lateinit var activity: Activity
    private lateinit var account: AccountServer.Account
    private val center get() = DSCenterManager.instance

    @Before
    fun setUp() {
        // The app's handler would end the test JVM.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        val url = AccountServer.start()
        CenterRoutes.install()
        AccountServer.reset()
        AccountServer.config.put("force_realname", 0).put("need_bind_phone", 0)
        ServerConfig.releaseURL = url
        ProviderConstant.BASE_URL = url
        account = AccountServer.add(AccountServer.Account(name = "player1", password = "secret1", verify = 1, age = 30))
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SdkManager.instance.init(activity, "app1", "pack1")
        // The SDK's loading dialog is built once for the process; each test gets its own, on its
        // own activity and main looper.
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField<Any>(UiUtils::class.java, "dialog\$delegate"),
            "_value", LoadingDialogHelper.createDialog(activity))
        SdkManager.instance.setCallback {
            loginSuccess { code, _ -> events += "login $code" }
            logout { events += "logout $it" }
        }
    }

    /** Logs in as the game does, through the login screens. */
    private fun login() {
        SdkManager.instance.login()
        until { DialogManager.instance.run { runCatching { currentDialog() }.isSuccess } }
        AccountLoginDialog.show()
        idle()
        val view = DialogManager.instance.currentDialog().view
        view.findViewById<EditText>(com.obrelin.login.R.id.ds_login_account_input_account_et).setText("player1")
        view.findViewById<EditText>(com.obrelin.login.R.id.ds_login_account_input_pwd_et).setText("secret1")
        view.findViewById<View>(com.obrelin.login.R.id.ds_login_account_tv).performClick()
        until { "login 200" in events }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out; server log: ${AccountServer.log}" }
            idle()
            Thread.sleep(10)
        }
    }

    private fun dialog(tag: String): DialogFragment? = activity.fragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun userCenterShowsTheAccountAndItsEmailState() {
        login()
        center.showUserCenter()
        idle()
        val home = dialog("user_center") as UserCenterDialog
        assertTrue(home.view.text(R.id.lyCenter_home_account_tv).contains("player1"))
        until { home.view.text(R.id.lyCenter_home_email_tv) == activity.getString(R.string.ds_center_email_unbound) }
        home.view.click(R.id.lyCenter_home_pwd_tv)
        assertTrue(dialog("change_password") is ChangePasswordDialog)
    }

    @Test
    fun aGuestGetsTheUpgradeScreenInstead() {
        SdkManager.instance.loginDirectlyWithTourist()
        until { BaseConstance.userType == UserType.TYPE_USER_GUEST }
        idle()
        assertFalse(activity.fragmentManager.fragments.any { it is GuestUpgradeDialog })
        center.showUserCenter()
        idle()
        assertTrue(activity.fragmentManager.fragments.any { it is GuestUpgradeDialog })
        assertNull(dialog("user_center"))
    }

    @Test
    fun changePassword_wrongOldPasswordShowsTheServerMessage_successUpdatesTheHistory() {
        login()
        ChangePasswordDialog().show(activity.fragmentManager, "change_password")
        idle()
        val view = dialog("change_password")!!.view
        val confirm = view.findViewById<View>(R.id.lyCenter_safePwdConfirm_tv)
        val newEt = view.findViewById<EditText>(R.id.lyCenter_safePwdNew_et)
        view.type(R.id.lyCenter_safePwdOld_et, "wrong1")
        assertFalse(confirm.isEnabled)
        newEt.setText("secret2")
        assertTrue(confirm.isEnabled)
        view.click(R.id.lyCenter_safePwdSta_iv)
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, newEt.inputType)
        view.click(R.id.lyCenter_safePwdSta_iv)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, newEt.inputType)

        // A new password too short is refused before any request.
        newEt.setText("12")
        view.click(R.id.lyCenter_safePwdConfirm_tv)
        assertEquals(activity.getString(R.string.login_pwd_input_tip_language), ShadowToast.getTextOfLatestToast())
        assertFalse(AccountServer.log.any { "verification-password" in it })
        newEt.setText("secret2")
        view.click(R.id.lyCenter_safePwdConfirm_tv)
        until { ShadowToast.getTextOfLatestToast() == "原密码错误" }
        assertEquals("secret1", account.password)
        assertTrue(dialog("change_password")!!.isAdded)

        view.type(R.id.lyCenter_safePwdOld_et, "secret1")
        view.click(R.id.lyCenter_safePwdConfirm_tv)
        until { account.password == "secret2" && dialog("change_password") == null }
        assertEquals("secret2", getHistoryData("player1")!!.password)
    }

    @Test
    fun bindEmail_wrongCodeFails_thenBindsAndTheStateSaysBound() {
        login()
        val results = mutableListOf<Boolean>()
        center.showBindEmail { results += it }
        idle()
        val view = dialog("javaClass")!!.view
        view.type(R.id.lyCenter_bindEmail_email_et, "p1.mail.example")
        view.click(R.id.lyCenter_bindEmail_send_tv)
        assertEquals(activity.getString(R.string.ds_sdk_verify_mail_tip), ShadowToast.getTextOfLatestToast())
        view.type(R.id.lyCenter_bindEmail_email_et, "p1@mail.example")
        view.click(R.id.lyCenter_bindEmail_send_tv)
        until { AccountServer.codeFor("p1@mail.example") != null }
        view.type(R.id.lyCenter_bindEmail_code_et, "000000")
        view.click(R.id.lyCenter_bindEmail_confirm_tv)
        until { results == listOf(false) }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())

        view.type(R.id.lyCenter_bindEmail_code_et, AccountServer.codeFor("p1@mail.example")!!)
        view.click(R.id.lyCenter_bindEmail_confirm_tv)
        until { results == listOf(false, true) }
        assertEquals("p1@mail.example", account.email)
        var bound: Boolean? = null
        center.checkBindEmail(false) { bound = it }
        until { bound == true }
    }

    @Test
    fun floatButton_item0OpensTheCenter_anotherHidesItAfterConfirm_logoutHidesIt() {
        login()
        center.showFloat()
        idle()
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        val button = (0 until content.childCount).map { content.getChildAt(it) }.first { it is ImageView }
        tapMenuItem(content, button, 0)
        assertTrue(dialog("user_center") is UserCenterDialog)
        DialogManager.instance.finishAllDialog()
        idle()

        tapMenuItem(content, button, 1)
        DialogManager.instance.currentDialog().view.click(com.obrelin.base.baselibrary.R.id.lyCommonDialog_rightButtonTv)
        assertNull(button.parent)

        center.showFloat()
        idle()
        assertEquals(1, (0 until content.childCount).count { content.getChildAt(it) is ImageView })
        // The game logs out from its own thread.
        Thread { SdkManager.instance.logout() }.apply { start(); join() }
        idle()
        assertEquals(0, (0 until content.childCount).count { content.getChildAt(it) is ImageView })
    }

    private fun tapMenuItem(content: FrameLayout, button: View, index: Int) {
        button.performClick()
        idle()
        val menu = (0 until content.childCount).map { content.getChildAt(it) }.first { it is FloatMenuView }
        menu.draw(Canvas(Bitmap.createBitmap(menu.width.coerceAtLeast(1), menu.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
        val size = menu.height.toFloat()
        val now = SystemClock.uptimeMillis()
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, size * index + size / 2, size / 2, 0))
        idle()
    }

    @Test
    fun aTokenErrorFromTheCenterLogsThePlayerOut() {
        login()
        AccountServer.tokens.clear()
        var bound: Boolean? = null
        center.checkBindEmail(true) { bound = it }
        until { "logout 1203" in events }
        assertNull(bound)
        assertEquals("", BaseConstance.user_app_token)
    }
}
