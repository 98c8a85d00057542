/*
 * Shared Robolectric fixture for the login tests. Before each test it resets and starts
 * AccountServer, points both ServerConfig URLs at it, finishes old dialogs, builds a bare Activity
 * and initialises SdkManager in QA mode. The SdkManager callback appends every event as a string
 * to heard. Tests drive the screens through v, type and click, and block in waitFor, which
 * alternates main-looper steps with short real sleeps so that replies on network threads can land.
 * Helpers such as login and openSmsLoginAndSendCode chain these steps in the order the screens
 * appear.
 */
package com.obrelin.login

import android.app.Activity
import android.app.DialogFragment
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.obrelin.base.common.DialogManager
import com.obrelin.login.business.SdkManager
import com.obrelin.login.business.ui.AccountLoginDialog
import com.obrelin.login.business.ui.LoginCheckFragment
import com.obrelin.login.business.ui.SmsLoginDialog
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.resource.ServerConfig
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.AccountServer

/**
 * Starts the stand-in account server, an activity and the SDK as the channel does, and records
 * what the game's callback hears.
 */
@RunWith(RobolectricTestRunner::class)
abstract class LoginTestBase {

    lateinit var activity: Activity
    /**
     * Each entry is one callback event as text, such as "loginSuccess 200 " followed by the
     * message, so tests can match it by prefix.
     */
    val heard = mutableListOf<String>()
    val server = AccountServer

    @Before
    fun startSdk() {
        // The server is reset before it is started, so every test begins from its reset state.
        AccountServer.reset()
        val url = AccountServer.start()
        // Both URLs get the same address, so whichever one the SDK picks reaches this server; the
        // check after init confirms that ProviderConstant.BASE_URL ended up as url.
        ServerConfig.releaseURL = url
        ServerConfig.qaURL = url
        // DialogManager.instance is shared across tests, so dialogs left from an earlier test are
        // finished first.
        DialogManager.instance.finishAllDialog()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SdkManager.instance.isQA(true)
        // The callback is registered before init, so it is already in place for anything init
        // reports.
        SdkManager.instance.setCallback {
            loginSuccess { code, msg -> heard += "loginSuccess $code $msg" }
            loginFail { code, msg -> heard += "loginFail $code $msg" }
            logout { code -> heard += "logout $code" }
        }
        SdkManager.instance.init(activity, "app-1", "pack-1")
        check(ProviderConstant.BASE_URL == url)
    }

    /** Runs the main looper, its clock 50 ms a step, until [done] holds (OkHttp threads answer meanwhile). */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        // Each step advances the looper clock by 50 ms and sleeps 10 ms of real time. Across 300
        // steps that gives 15 s of looper time and at least 3 s of wall time before the test
        // fails.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            // Pending fragment transactions run on every step, so shown() and v() can see dialogs
            // that were committed asynchronously.
            activity.fragmentManager.executePendingTransactions()
            if (done()) return
            Thread.sleep(10)
        }
        // The failure message carries everything heard and the server's last six log lines.
        fail("timed out waiting for $what; heard $heard; log ${server.log.takeLast(6)}")
    }

    fun waitHeard(prefix: String) = waitFor(prefix) { heard.any { it.startsWith(prefix) } }

    /**
     * The function is inline with a reified T, so T's class is known at runtime for
     * filterIsInstance and for the wait's name.
     */
    inline fun <reified T : DialogFragment> waitShown(): T {
        var found: T? = null
        // The lambda stores the match in found, so the fragment is returned without a second
        // lookup.
        waitFor(T::class.java.simpleName) { found = shown<T>(); found != null }
        return found!!
    }

    /**
     * Picks the most recently added fragment of type T that is attached, has a view and is not
     * being removed; otherwise returns null.
     */
    inline fun <reified T : DialogFragment> shown(): T? =
        activity.fragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isAdded && it.view != null && !it.isRemoving }

    /** The view [id] of the topmost login screen that holds it. */
    fun <V : View> v(id: Int): V = activity.fragmentManager.fragments.reversed()
        .firstNotNullOfOrNull { if (it.isRemoving) null else it.view?.findViewById<V>(id) } ?: error("no view ${activity.resources.getResourceEntryName(id)}")

    fun type(id: Int, text: String) = v<TextView>(id).setText(text)

    fun click(id: Int) {
        v<View>(id).performClick()
        // Idling the main looper after the click lets work posted by the click handler run before
        // the test continues.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Starts the login and waits for its first screen. */
    fun login() {
        SdkManager.instance.login()
        // Any fragment with a view counts here, because which screen comes first can differ
        // between tests.
        waitFor("first login screen") { activity.fragmentManager.fragments.any { it.view != null } }
    }

    /** From the login check to the SMS login, which sends a code to [phone] and starts its countdown. */
    fun openSmsLoginAndSendCode(phone: String) {
        login()
        waitShown<LoginCheckFragment>()
        click(R.id.onds_account)
        waitShown<AccountLoginDialog>()
        click(R.id.ds_login_account_sms_tv)
        waitShown<SmsLoginDialog>()
        type(R.id.ds_sms_login_account_et, phone)
        click(R.id.ds_sms_login_verify_code_tv)
        // The send button becoming disabled is what the test takes as the countdown running. The
        // server holding a code for the phone shows that the request arrived.
        waitFor("code sent") { server.codeFor(phone) != null && !v<View>(R.id.ds_sms_login_verify_code_tv).isEnabled }
    }

    /**
     * Adds an account to the server and returns it. The defaults, such as the password "secret1",
     * are what the other login helpers type.
     */
    fun account(name: String, password: String = "secret1", phone: String = "13800000001", verify: Int = 1, age: Int = 30) =
        server.add(AccountServer.Account(name = name, password = password, phone = phone, verify = verify, age = age))
}
