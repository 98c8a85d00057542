/*
 * Drives the less common login paths end to end: real-name verification, a minor refused, phone
 * binding, password recovery in three modes, customer service, account recovery, logout and exit,
 * refused keys or config, server texts and an expired session. Each test seeds accounts, config,
 * routes or dictionary entries on the server object. It then opens screens with login() or a
 * dialog's static show(), types into and clicks view ids, and waits for a screen, a callback line
 * or a change in server state. Final assertions read the server's account records, so each test
 * proves the change reached the server, not only the screen.
 */
package com.obrelin.login

import android.content.ClipboardManager
import android.widget.TextView
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.LanguageType
import com.obrelin.login.business.SdkManager
import com.obrelin.login.business.ui.AccountLoginDialog
import com.obrelin.login.business.ui.ExitDialog
import com.obrelin.login.business.ui.ForgetPasswordDialog
import com.obrelin.login.business.ui.LoginCheckFragment
import com.obrelin.login.business.ui.PhoneBindDialog
import com.obrelin.login.business.ui.RealNameDialog
import com.obrelin.login.business.ui.ServiceDialog
import com.obrelin.login.business.ui.SmsLoginDialog
import com.obrelin.base.config.UserType
import com.obrelin.login.business.login.LoginManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

/** The login jobs 10–15 and the error paths the code checks. */
class LoginChecksTest : LoginTestBase() {

    /**
     * Each step waits for the screen that owns the next view id, since typing or clicking before
     * that dialog is shown would find nothing. The default password is the one that succeeds for
     * accounts made with account() in the login tests.
     */
    private fun accountLogin(name: String, password: String = "secret1") {
        login()
        waitShown<LoginCheckFragment>()
        click(R.id.onds_account)
        waitShown<AccountLoginDialog>()
        type(R.id.ds_login_account_input_account_et, name)
        type(R.id.ds_login_account_input_pwd_et, password)
        click(R.id.ds_login_account_tv)
    }

    /**
     * Puts the current calendar year minus age between a fixed prefix and suffix. The number
     * therefore moves with the clock, and the age the server derives stays the same every year.
     */
    private fun idFor(age: Int) = "110101${Calendar.getInstance()[Calendar.YEAR] - age}0101123X"

    @Test
    fun realNameVerificationThenLogin() {
        // verify 0 and age 0 describe an account that is not yet verified. The test expects this
        // to bring up the real-name screen after login.
        account("hank", verify = 0, age = 0)
        accountLogin("hank")
        waitShown<RealNameDialog>()
        type(R.id.lySDKRealName_nameEt, "张三")
        type(R.id.lySDKRealName_IDEt, idFor(30))
        click(R.id.lySDKRealName_confirmTv)
        waitHeard("loginSuccess 200")
        // After confirming, the server record must hold verify 1 and age 30, the age carried by
        // the number that idFor(30) built.
        assertEquals(1 to 30, server.accounts[0].let { it.verify to it.age })
    }

    @Test
    fun minorWithoutPlayTimeIsRefused1009() {
        // An account aged 12 with minorLeft set to 30 is expected to end in loginFail 1009 instead
        // of a success.
        account("ivy", age = 12).minorLeft = 30
        accountLogin("ivy")
        waitHeard("loginFail 1009")
    }

    @Test
    fun phoneBindingWhenConfigAsks() {
        // An empty phone under the default config leads to the binding screen. The next test is
        // the contrast, where need_bind_phone 0 skips it.
        account("jack", phone = "")
        accountLogin("jack")
        waitShown<PhoneBindDialog>()
        type(R.id.lyPhoneBind_phone_et, "13700000009")
        click(R.id.lyPhoneBind_code_tv)
        // The code is read back from the server once one has been issued, so the test never has to
        // know it in advance.
        waitFor("bind code") { server.codeFor("13700000009") != null }
        type(R.id.lyPhoneBind_code_et, server.codeFor("13700000009")!!)
        click(R.id.lyPhoneBind_confirm_tv)
        waitHeard("loginSuccess 200")
        assertEquals("13700000009", server.accounts[0].phone)
    }

    @Test
    fun noBindingWhenConfigSaysNo() {
        account("kate", phone = "")
        server.config.put("need_bind_phone", 0)
        accountLogin("kate")
        waitHeard("loginSuccess 200")
    }

    @Test
    fun forgotPasswordByPhoneEmailAndQuestion() {
        // The account is kept so each reset can be checked on its password field. The screens
        // confirm only by closing.
        val a = account("leo", phone = "13600000001").apply { email = "leo@example.com"; question = "宠物名字？"; answer = "旺财" }
        login()
        waitShown<LoginCheckFragment>()
        click(R.id.onds_account)
        waitShown<AccountLoginDialog>()
        click(R.id.ds_login_account_forget_tv)
        waitShown<ForgetPasswordDialog>()
        type(R.id.lyRetrieve_account_et, "13600000001")
        click(R.id.lyRetrieve_code_tv)
        waitFor("reset code") { server.codeFor("13600000001") != null }
        type(R.id.lyRetrieve_code_et, server.codeFor("13600000001")!!)
        type(R.id.lyRetrieve_pwd_et, "phonepw1")
        click(R.id.lyRetrieve_submit_tv)
        // The first reset uses the mode the dialog opens in, with a phone number. The wait also
        // requires the dialog to close.
        waitFor("phone reset") { a.password == "phonepw1" && shown<ForgetPasswordDialog>() == null }

        // The dialog is opened again through its static show(), since the first reset closed it.
        ForgetPasswordDialog.show()
        waitShown<ForgetPasswordDialog>()
        // Child 0 of the mode row switches to email. Waiting for the email hint confirms the
        // switch before anything is typed.
        v<android.widget.LinearLayout>(R.id.lyForgetPWDMain_type_ll).getChildAt(0).performClick()
        waitFor("email mode") { v<TextView>(R.id.lyRetrieve_account_et).hint == activity.getString(R.string.login_input_email_hint_tips) }
        type(R.id.lyRetrieve_account_et, "leo@example.com")
        click(R.id.lyRetrieve_code_tv)
        waitFor("mail code") { server.codeFor("leo@example.com") != null }
        type(R.id.lyRetrieve_code_et, server.codeFor("leo@example.com")!!)
        type(R.id.lyRetrieve_pwd_et, "mailpw12")
        click(R.id.lyRetrieve_submit_tv)
        waitFor("email reset") { a.password == "mailpw12" }

        ForgetPasswordDialog.show()
        waitShown<ForgetPasswordDialog>()
        // Child 2 switches to the security question. The code button's label changes to the
        // question-fetch text.
        v<android.widget.LinearLayout>(R.id.lyForgetPWDMain_type_ll).getChildAt(2).performClick()
        waitFor("question mode") { v<TextView>(R.id.lyRetrieve_code_tv).text == activity.getString(R.string.login_get_question) }
        type(R.id.lyRetrieve_account_et, "leo")
        // In this mode the code button fetches the account's question, and the answer goes into
        // the code field.
        click(R.id.lyRetrieve_code_tv)
        waitFor("question") { v<TextView>(R.id.lyRetrieve_question_tv).text == "宠物名字？" }
        type(R.id.lyRetrieve_code_et, "旺财")
        type(R.id.lyRetrieve_pwd_et, "quespw12")
        click(R.id.lyRetrieve_submit_tv)
        waitFor("question reset") { a.password == "quespw12" }
    }

    @Test
    fun customerServiceCopiesTheNumber() {
        login()
        ForgetPasswordDialog.show()
        waitShown<ForgetPasswordDialog>()
        val row = v<android.widget.LinearLayout>(R.id.lyForgetPWDMain_type_ll)
        // The last child of the mode row opens customer service, whatever the number of modes
        // before it.
        row.getChildAt(row.childCount - 1).performClick()
        waitShown<ServiceDialog>()
        // A long press on the number is expected to copy it to the system clipboard.
        v<TextView>(R.id.lyForgetPWDService_tel_tv).performLongClick()
        assertEquals("4000000000", activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun cancelledAccountIsRecoveredAndLoggedIn() {
        account("mia").cancelled = true
        accountLogin("mia")
        // Logging into a cancelled account shows a common dialog. Its right button recovers the
        // account, and the login then completes.
        waitShown<com.obrelin.base.common.LYCommonDialog>()
        click(com.obrelin.base.baselibrary.R.id.lyCommonDialog_rightButtonTv)
        waitHeard("loginSuccess 200")
        assertTrue(!server.accounts[0].cancelled)
    }

    @Test
    fun logoutExitAndClose() {
        // Logout reports logout 1200 with no dialog. Exit shows ExitDialog: its continue button
        // only closes it, while its logout button reports logout 1205.
        SdkManager.instance.logout()
        waitHeard("logout 1200")
        SdkManager.instance.exit()
        waitShown<ExitDialog>()
        click(R.id.lyLogin_exitContinue_tv)
        waitFor("exit dialog gone") { shown<ExitDialog>() == null }
        SdkManager.instance.exit()
        waitShown<ExitDialog>()
        click(R.id.lyLogin_exitLogout_tv)
        waitHeard("logout 1205")
        login()
        waitShown<LoginCheckFragment>()
        // Closing the login check without logging in reports loginFail 1002.
        click(R.id.iv_login_check_close)
        waitHeard("loginFail 1002")
    }

    @Test
    fun keysOrConfigRefusedFailTheLogin() {
        // Removing the keys route makes that request fail. The route is put back in finally so the
        // config half starts with working keys, which means its 1008 comes from the config request
        // alone.
        val keys = server.routes.remove("GET /keys/v3")!!
        try {
            SdkManager.instance.login()
            waitHeard("loginFail 1007")
        } finally {
            server.routes["GET /keys/v3"] = keys
        }
        val config = server.routes.remove("GET /v2/config")!!
        try {
            SdkManager.instance.login()
            waitHeard("loginFail 1008")
        } finally {
            server.routes["GET /v2/config"] = config
        }
    }

    @Test
    fun serverTextsInTheChosenLanguage() {
        // Raises the dictionary version and adds an English label for the register link.
        server.dict.put("version", 2).getJSONObject("i18n").getJSONObject("en").put("SDK_GLOBLE_REGISTERNOW", "Sign up")
        SdkManager.instance.setLanguage(LanguageType.ENGLISH)
        login()
        waitShown<LoginCheckFragment>()
        assertEquals("Sign up", v<TextView>(R.id.tv_login_check_register).text.toString())
        // The account button has no server entry, so it keeps its English string resource.
        assertEquals(activity.getString(R.string.login_button_account_login), v<TextView>(R.id.onds_account).text.toString())
        // Puts the language back, because BaseConstance is read globally and later tests expect
        // the Chinese texts.
        BaseConstance.currentLanguage = LanguageType.CHINESE
    }

    @Test
    fun smsLoginRejectsBadCodeAndExpiredSessionReopensCheck() {
        account("ned", phone = "13500000001")
        openSmsLoginAndSendCode("13500000001")
        type(R.id.ds_sms_login_code_et, "000000")
        click(R.id.ds_sms_login_tv)
        // A wrong code must give the server's error text as a toast, and the SMS screen stays
        // open.
        waitFor("bad code toast") { toast() == "验证码错误" }
        // heard is cleared, so the later wait sees only the failure caused by the session.
        heard.clear()
        // Login type 0 and tokens the server does not know mimic an expired session.
        com.obrelin.login.business.common.LoginCommon.saveLoginType(0)
        BaseConstance.user_app_token = "at-gone"
        BaseConstance.user_app_session = "ss-gone"
        // fetchUserDetail is a suspend call, so it is launched on the main scope for the looper to
        // run.
        MainScope().launch { LoginManager.fetchUserDetail(UserType.TYPE_USER_NORMAL) }
        // The refusal must close the SMS screen and bring the login check back before loginFail
        // 1001 is reported.
        waitFor("701 reopens the login check") { shown<SmsLoginDialog>() == null && shown<LoginCheckFragment>() != null }
        waitHeard("loginFail 1001")
    }
}
