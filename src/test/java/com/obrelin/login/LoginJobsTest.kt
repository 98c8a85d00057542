/*
 * Checks init, opening the login check, an offline failure, account and auto login, login history,
 * SMS login, phone and email registration, guest play and guest upgrade. Each test changes server
 * config or seeds accounts, tokens and saved history, then works the screens by view id. It waits
 * on shown dialogs, callback lines in heard, or server records. Stored history is read back with
 * getHistoryData, so the tests also prove what the login left on the device.
 */
package com.obrelin.login

import com.obrelin.base.common.BaseConstance
import com.obrelin.login.business.SdkManager
import com.obrelin.login.business.ui.AccountLoginDialog
import com.obrelin.login.business.ui.AutoLoginDialog
import com.obrelin.login.business.ui.EmailRegisterDialog
import com.obrelin.login.business.ui.GuestTipDialog
import com.obrelin.login.business.ui.GuestUpgradeDialog
import com.obrelin.login.business.ui.LoginCheckFragment
import com.obrelin.login.business.ui.LoginHistoryDialog
import com.obrelin.login.business.ui.PlayTimeDialog
import com.obrelin.login.business.ui.RegisterEmailPasswordDialog
import com.obrelin.login.business.ui.RegisterPhoneDialog
import com.obrelin.login.business.ui.SetPasswordDialog
import com.obrelin.login.business.ui.SmsLoginDialog
import com.obrelin.provider.common.getHistoryData
import com.obrelin.provider.common.saveAddHistory
import com.obrelin.base.bean.LoginHistoryData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowNetworkInfo

/** The login jobs 1–9, run through SdkManager.instance against the stand-in account server. */
class LoginJobsTest : LoginTestBase() {

    /**
     * An app id made only of whitespace is expected to make init throw NullPointerException.
     */
    @Test(expected = NullPointerException::class)
    fun initRefusesBlankAppId() = SdkManager.instance.init(activity, " ", "pack-1")

    @Test
    fun loginStartShowsLoginCheckWithConfigAndServerClock() {
        // With guest_login 0, the parsed config must carry 0 and the guest icon must be hidden.
        server.config.put("guest_login", 0)
        login()
        waitShown<LoginCheckFragment>()
        assertEquals(0, BaseConstance.respModel?.common_config?.guest_login)
        // Opening the login check must have requested both the keys and the server time.
        assertTrue(server.log.any { it.startsWith("GET /keys/v3") } && server.log.any { it.startsWith("GET /server/ts") })
        assertEquals(android.view.View.GONE, v<android.view.View>(R.id.iv_login_check_guest).visibility)
    }

    @Test
    fun loginWithoutNetworkFails1000() {
        val cm = activity.getSystemService(android.net.ConnectivityManager::class.java)
        // Clearing the active network info leaves the device with no connection before login
        // starts.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null)
        SdkManager.instance.login()
        waitHeard("loginFail 1000")
        // The failure also shows a toast, whose text is not checked.
        assertNotNull(toast())
    }

    @Test
    fun accountLoginSucceedsAndLandsInHistory() {
        account("alice")
        login()
        waitShown<LoginCheckFragment>()
        click(R.id.onds_account)
        waitShown<AccountLoginDialog>()
        type(R.id.ds_login_account_input_account_et, "alice")
        // With only the account typed, the login button stays disabled until a password is
        // entered.
        assertFalse(v<android.view.View>(R.id.ds_login_account_tv).isEnabled)
        type(R.id.ds_login_account_input_pwd_et, "wrong12")
        click(R.id.ds_login_account_tv)
        // A wrong password gives the server's error toast and leaves the account dialog open for
        // another try.
        waitFor("wrong password toast") { toast() == "账号或密码错误" }
        assertNotNull(shown<AccountLoginDialog>())
        type(R.id.ds_login_account_input_pwd_et, "secret1")
        click(R.id.ds_login_account_tv)
        // The success line is expected to carry a session beginning with ss-.
        waitHeard("loginSuccess 200 ss-")
        // The successful login is stored as the first history entry, together with its password.
        assertEquals("alice" to "secret1", getHistoryData()!![0].let { it.username to it.password })
    }

    @Test
    fun autoLoginWithTokenThenStaleCredentialIsRemoved() {
        val a = account("bob")
        saveAddHistory(LoginHistoryData("bob", "", "at-known", 1, 1))
        // Registering the token on the server lets the saved entry log in with no password.
        server.tokens["at-known"] = a
        login()
        waitShown<AutoLoginDialog>()
        waitHeard("loginSuccess 200")
        // heard is cleared, so the next waits are not satisfied by the first success.
        heard.clear()
        // This token is not registered, so auto login with it is expected to fail.
        saveAddHistory(LoginHistoryData("bob", "", "at-stale", 1, 0))
        login()
        waitShown<AutoLoginDialog>()
        // The failed entry must be dropped from history, and the login check shown in its place.
        waitFor("stale entry removed and login check shown") { getHistoryData().isNullOrEmpty() && shown<LoginCheckFragment>() != null }
    }

    @Test
    fun autoLoginSwitchAccountLeavesHistoryScreen() {
        account("carol")
        saveAddHistory(LoginHistoryData("carol", "secret1", "", 1, 1))
        login()
        waitShown<AutoLoginDialog>()
        // The switch button on the auto-login screen leads to the history list.
        click(R.id.ll_auto_loading_change)
        waitShown<LoginHistoryDialog>()
        // Switching accounts must not report any success or failure.
        assertTrue(heard.isEmpty())
    }

    @Test
    fun historyPickDeleteAndLogin() {
        account("dave"); account("erin", phone = "13800000002")
        // With isLastLogin false on both entries, login() opens the history screen instead of auto
        // login.
        saveAddHistory(LoginHistoryData("erin", "", "", 1, 1).apply { isLastLogin = false })
        saveAddHistory(LoginHistoryData("dave", "secret1", "", 2, 1).apply { isLastLogin = false })
        login()
        waitShown<LoginHistoryDialog>()
        // dave, the entry saved last, is the one shown first.
        assertEquals("dave", v<android.widget.TextView>(R.id.tv_record_account).text.toString())
        click(R.id.tv_record_account)
        val list = v<androidx.recyclerview.widget.RecyclerView>(R.id.rv_login_check_record)
        // RecyclerView only creates holders during layout, so it is measured and laid out by hand
        // before rows are looked up.
        list.measure(0, 0); list.layout(0, 0, 600, 600)
        // Row 1 holds erin, and picking it puts erin in the account field.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("erin", v<android.widget.TextView>(R.id.tv_record_account).text.toString())
        click(R.id.lyLoginHistory_loginTv)
        // Logging in from history opens the account dialog with the picked name already filled in.
        assertEquals("erin", waitShown<AccountLoginDialog>().let { v<android.widget.TextView>(R.id.ds_login_account_input_account_et).text.toString() })
        it_deletesLast()
    }

    private fun it_deletesLast() {
        // All open dialogs are closed, so the history screen opened below is the only one shown.
        com.obrelin.base.common.DialogManager.instance.finishAllDialog()
        saveAddHistory(LoginHistoryData("solo", "", "", 1, 1).apply { isLastLogin = false })
        // Only the first entry is kept, so the list holds a single row.
        com.obrelin.provider.common.updateHistoryData(listOf(getHistoryData()!!.first()))
        com.obrelin.login.business.ui.LoginHistoryDialog.show()
        waitShown<LoginHistoryDialog>()
        val list = v<androidx.recyclerview.widget.RecyclerView>(R.id.rv_login_check_record)
        list.measure(0, 0); list.layout(0, 0, 600, 600)
        // Deleting the only row must empty the history and send the user to the login check.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.login_item_record_delete_tv).performClick()
        waitShown<LoginCheckFragment>()
        assertTrue(getHistoryData()!!.isEmpty())
    }

    @Test
    fun smsCodeLogin() {
        account("frank", phone = "13800000003")
        openSmsLoginAndSendCode("13800000003")
        type(R.id.ds_sms_login_code_et, server.codeFor("13800000003")!!)
        click(R.id.ds_sms_login_tv)
        waitHeard("loginSuccess 200")
        // An SMS login is expected to be stored with history type 2.
        assertEquals(2, getHistoryData()!![0].type)
    }

    @Test
    fun phoneRegisterThenSetPassword() {
        // With real-name checks off, registration goes straight on to setting a password.
        server.config.put("force_realname", 0)
        login()
        waitShown<LoginCheckFragment>()
        click(R.id.tv_login_check_register)
        waitShown<RegisterPhoneDialog>()
        type(R.id.et_sdk_register_account, "13900000001")
        click(R.id.tv_sdk_register_verify_code)
        waitFor("code") { server.codeFor("13900000001") != null }
        type(R.id.et_sdk_register_code, server.codeFor("13900000001")!!)
        // Registration needs the agreement box ticked before the register button is clicked.
        v<android.widget.CheckBox>(R.id.cb_sdk_register_agreement).isChecked = true
        click(R.id.tv_sdk_register)
        // A phone registration continues to the set-password screen, and the chosen password must
        // reach the server.
        waitShown<SetPasswordDialog>()
        type(R.id.ds_sdk_set_pwd_et, "newpass1")
        click(R.id.ds_sdk_set_pwd_tv)
        waitHeard("loginSuccess 200")
        assertEquals("newpass1", server.accounts.single { it.phone == "13900000001" }.password)
    }

    @Test
    fun emailRegistrationThenAutoLogin() {
        // Register type 2 makes the register link open email registration. The other two flags
        // keep extra steps out of the flow.
        server.config.put("config_register_type", 2).put("force_realname", 0).put("need_bind_phone", 0)
        login()
        waitShown<LoginCheckFragment>()
        click(R.id.tv_login_check_register)
        waitShown<EmailRegisterDialog>()
        // The captcha image must have loaded before its answer is read.
        waitFor("captcha") { v<android.widget.ImageView>(R.id.iv_register_email_imageCode).drawable != null }
        // The newest code whose key begins with img: is the captcha just served.
        val captcha = server.codes.entries.last { it.key.startsWith("img:") }.value
        type(R.id.et_register_email, "gina@example.com")
        type(R.id.et_register_email_code, captcha)
        v<android.widget.CheckBox>(R.id.cb_sdk_register_email_agreement).isChecked = true
        click(R.id.tv_register_email)
        waitShown<RegisterEmailPasswordDialog>()
        // The email code is read back from the server for the address just entered.
        type(R.id.et_register_email_password_code, server.codeFor("gina@example.com")!!)
        type(R.id.et_register_email_password, "mailpass1")
        click(R.id.tv_register_email_password)
        // Finishing the email registration logs in automatically.
        waitShown<AutoLoginDialog>()
        waitHeard("loginSuccess 200")
        assertEquals("mailpass1", server.accounts.single { it.email == "gina@example.com" }.password)
    }

    @Test
    fun guestLoginPlayTimeAndTip() {
        login()
        waitShown<LoginCheckFragment>()
        click(R.id.iv_login_check_guest)
        waitShown<PlayTimeDialog>()
        // The guest play-time screen must state the remaining time as 60 minutes.
        assertEquals("游客剩余游戏时间 60 分钟", v<android.widget.TextView>(R.id.lyPlayTime_content_tv).text.toString())
        click(R.id.lyPlayTime_continue_tv)
        waitHeard("loginSuccess 200")
        // With the guest time limit set to 0, the next guest login shows the guest tip instead of
        // the play-time screen.
        server.config.put("time_limit_guest", 0)
        heard.clear()
        SdkManager.instance.loginDirectlyWithTourist()
        waitShown<GuestTipDialog>()
        // Logging in as a guest a second time must not create a second guest account.
        assertEquals(1, server.accounts.count { it.guest })
    }

    @Test
    fun guestUpgradeFromTheTip() {
        // The real-name and binding steps are switched off, so the upgrade ends in a plain login.
        server.config.put("time_limit_guest", 0).put("force_realname", 0).put("need_bind_phone", 0)
        SdkManager.instance.loginDirectlyWithTourist()
        waitHeard("loginSuccess 200")
        waitShown<GuestTipDialog>()
        click(R.id.lyGuestTip_upgrade_tv)
        waitShown<GuestUpgradeDialog>()
        waitFor("captcha") { v<android.widget.ImageView>(R.id.lyGuestUpgrade_imageCode_iv).drawable != null }
        type(R.id.lyGuestUpgrade_mail_et, "guest@example.com")
        // The captcha answer is the newest img: code, read after the upgrade screen loaded its
        // image.
        type(R.id.lyGuestUpgrade_imageCode_et, server.codes.entries.last { it.key.startsWith("img:") }.value)
        click(R.id.lyGuestUpgrade_code_tv)
        waitFor("mail code") { server.codeFor("guest@example.com") != null }
        type(R.id.lyGuestUpgrade_code_et, server.codeFor("guest@example.com")!!)
        type(R.id.lyGuestUpgrade_pwd_et, "upgrade1")
        // heard is cleared here, so the success awaited next comes from the upgrade and not from
        // the guest login.
        heard.clear()
        click(R.id.lyGuestUpgrade_confirm_tv)
        waitHeard("loginSuccess 200")
        // The single account is now the email account and no longer a guest, and history stores it
        // under the email.
        assertEquals("guest@example.com" to false, server.accounts.single().let { it.email to it.guest })
        assertEquals("guest@example.com", getHistoryData()!![0].username)
    }

    @Test
    fun guestLoginRefusedWhenServerSaysNoVisitor() {
        // With guest_login 0, a direct guest login must fail with 1005 without showing any screen
        // first.
        server.config.put("guest_login", 0)
        SdkManager.instance.loginDirectlyWithTourist()
        waitHeard("loginFail 1005")
    }
}
