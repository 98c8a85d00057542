/*
 * Tests one-key phone login. Before each test PhoneNumberAuthHelper is given a device number,
 * which is cleared again afterwards. The operator's page is found among Robolectric's shown
 * dialogs by its title view. Tests open the page from the login check or the history screen, press
 * back, close or the one-key button, and then check which screen is showing, what the game
 * callback heard, and what the account server and login history hold.
 */
package com.obrelin.model.phone

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.obrelin.base.bean.LoginHistoryData
import com.obrelin.base.common.LYCommonDialog
import com.obrelin.login.LoginTestBase
import com.obrelin.login.R as LoginR
import com.obrelin.login.business.ui.AccountLoginDialog
import com.obrelin.login.business.ui.LoginCheckFragment
import com.obrelin.login.business.ui.LoginHistoryDialog
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.provider.common.getHistoryData
import com.obrelin.provider.common.saveAddHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** One-key phone login as the player meets it: login screens, the operator's page, the account server. */
class PhoneLoginTest : LoginTestBase() {

    @Before
    fun deviceWithNumber() {
        PhoneNumberAuthHelper.setDeviceNumber("13800001234")
        server.config.put("force_realname", 0)
    }

    /**
     * The device number is set through a static call on the helper class, so it is cleared after
     * every test.
     */
    @After
    fun deviceWithoutNumber() = PhoneNumberAuthHelper.setDeviceNumber(null)

    /**
     * Returns the newest showing dialog that contains the page's title view, or null if there is
     * none.
     */
    private fun page(): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.tv_phone_login_title) != null }

    /**
     * A depth-first search that returns the first TextView whose text equals text exactly, or null
     * if none matches.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Starts the login (no history: the login check) and taps its mobile-login button. */
    private fun openPage(): Dialog {
        login()
        waitShown<LoginCheckFragment>()
        click(LoginR.id.tv_login_check_type_1)
        waitFor("one-key page") { page() != null }
        return page()!!
    }

    /**
     * The one-key button is found by its visible label rather than by an id.
     */
    private fun tapLogin() = openPage().window!!.decorView.withText("一键登录")!!.performClick()

    @Test
    fun loginCheckOpensOneKeyPageAndBackReturnsToIt() {
        openPage().findViewById<View>(R.id.iv_phone_login_back).performClick()
        // Back closes the page and shows the login check again, and nothing reaches the game
        // callback.
        waitFor("login check again") { shown<LoginCheckFragment>() != null && page() == null }
        click(LoginR.id.tv_login_check_type_1)
        waitFor("one-key page again") { page() != null }
        assertEquals(listOf<String>(), heard)
    }

    @Test
    fun backReportsToTheLatestCallerOnly() {
        // A second showLogin call replaces the first caller. Back then reports 1301 only to the
        // new callback, and the login check is not brought back.
        openPage().findViewById<View>(R.id.iv_phone_login_back).performClick()
        waitFor("login check again") { shown<LoginCheckFragment>() != null && page() == null }
        val codes = mutableListOf<Int>()
        // The !! asserts that init has set phoneLoginManager.
        ProviderConstant.phoneLoginManager!!.showLogin { code, _ -> codes += code }
        waitFor("one-key page again") { page() != null && shown<LoginCheckFragment>() == null }
        page()!!.findViewById<View>(R.id.iv_phone_login_back).performClick()
        waitFor("page closed") { page() == null }
        assertEquals(listOf(1301), codes)
        assertNull(shown<LoginCheckFragment>())
    }

    @Test
    fun historyScreenOpensOneKeyPageAndBackReturnsToIt() {
        // With one saved history entry, login opens the history screen instead of the login check.
        saveAddHistory(LoginHistoryData(username = "old-player", isLastLogin = false))
        login()
        waitShown<LoginHistoryDialog>()
        click(LoginR.id.lyLoginHistory_phoneIv)
        waitFor("one-key page") { page() != null }
        page()!!.findViewById<View>(R.id.iv_phone_login_back).performClick()
        waitFor("history screen again") { shown<LoginHistoryDialog>() != null && page() == null }
    }

    @Test
    fun withoutPnvsKeyOnlyAccountLoginIsOffered() {
        server.pnvsKey = ""
        login()
        waitShown<LoginCheckFragment>()
        // The mobile-login entry is GONE, and choosing account login opens no operator page.
        assertEquals(View.GONE, v<View>(LoginR.id.tv_login_check_type_1).visibility)
        click(LoginR.id.onds_account)
        waitShown<AccountLoginDialog>()
        assertNull(page())
    }

    @Test
    fun oneKeyLoginLogsInTheDevicesNumber() {
        tapLogin()
        waitHeard("loginSuccess")
        // heard holds exactly one event. Its text after "loginSuccess 200 " is the session key on
        // the server, and that session's phone must be the device number.
        val session = heard.single().removePrefix("loginSuccess 200 ")
        assertEquals("13800001234", server.sessions[session]!!.phone)
        assertEquals("13800001234", getHistoryData()!!.first().username)
    }

    @Test
    fun cancelledNumberIsOfferedRecoveryThenLogsIn() {
        // The account for the device number is marked cancelled. The dialog's right button
        // restores the account, and the login then completes.
        account("13800001234", phone = "13800001234").cancelled = true
        tapLogin()
        waitShown<LYCommonDialog>()
        click(R.id.lyCommonDialog_rightButtonTv)
        waitHeard("loginSuccess")
        assertFalse(server.accounts.single().cancelled)
    }

    @Test
    fun aSecondLoginWithoutHistoryLoggedInAsGuestLeavesNoOneKeyPage() {
        // The first login is closed from the check screen and the second one goes through the
        // guest button; afterwards no operator page may be left showing.
        server.config.put("time_limit_guest", 0)
        login()
        waitShown<LoginCheckFragment>().closeLogin()
        login()
        waitShown<LoginCheckFragment>()
        click(LoginR.id.iv_login_check_guest)
        waitHeard("loginSuccess")
        assertNull(page())
    }

    @Test
    fun closingThePageCancelsTheLogin() {
        openPage().findViewById<View>(R.id.iv_phone_login_close).performClick()
        waitHeard("loginFail")
        // Closing reports loginFail with code 1002 and an empty message, and removes both the page
        // and the login check.
        assertEquals("loginFail 1002 ", heard.single())
        assertNull(page())
        assertNull(shown<LoginCheckFragment>())
    }
}
