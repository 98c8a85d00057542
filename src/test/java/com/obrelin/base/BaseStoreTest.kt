/*
 * Robolectric tests of the base layer on a plain Activity stored in BaseConstance.activity. They
 * cover login history kept in preferences, the dialog registry and observer dispatch, a lifecycle
 * proxy fragment, cleanup of login coroutines, request signing and the encrypted response
 * envelope, and BaseHeadInterceptor on outgoing OkHttp calls. The tests use static singletons and
 * BaseConstance fields, which setUp and tearDown bracket with LYSDKLayoutTool.m(). The controller
 * is kept so one test can drive the activity's lifecycle.
 */
package com.obrelin.base

import android.app.Activity
import android.app.DialogFragment
import androidx.core.app.ComponentActivity
import android.os.Looper
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.bean.LoginHistoryData
import com.obrelin.base.bean.UserDetailInfo
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.common.cleanLoginCoroutineScope
import com.obrelin.base.common.loginAsync
import com.obrelin.base.common.DialogManager
import com.obrelin.base.common.ObservableManager
import com.obrelin.base.design.Observer
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiSuccessResponse
import com.obrelin.base.net.BaseHeadInterceptor
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.proxy.life.ON_DESTROY_CODE
import com.obrelin.base.proxy.life.ON_PAUSE_CODE
import com.obrelin.base.proxy.life.ON_STOP_CODE
import com.obrelin.base.proxy.life.OnDestroy
import com.obrelin.base.proxy.life.OnPause
import com.obrelin.base.proxy.life.OnStop
import com.obrelin.base.proxy.life.ProxyFragment
import com.obrelin.base.utils.AppPrefsUtils
import com.obrelin.base.utils.Base64
import com.obrelin.provider.common.clearToken
import com.obrelin.provider.common.clearTokenAndPassword
import com.obrelin.provider.common.deleteHistoryData
import com.obrelin.provider.common.getHistoryData
import com.obrelin.provider.common.isHaveHistoryRecord
import com.obrelin.provider.common.saveAddHistory
import com.obrelin.provider.common.updatePasswordForToken
import com.obrelin.wb.util.LYSDKLayoutTool
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import java.net.URLDecoder
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class BaseStoreTest {
    private val controller = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity = controller.get()

    @Before
    fun setUp() {
        // Set before any helper runs, since the tests reach the activity only through this field.
        BaseConstance.activity = activity
        LYSDKLayoutTool.m()
    }

    @After
    fun tearDown() = LYSDKLayoutTool.m()

    @Test
    fun loginHistoryIsKeptEncodedAndEdited() {
        saveAddHistory(LoginHistoryData("alice", "pw-a", "tok-a"))
        saveAddHistory(LoginHistoryData("bob", "pw-b", "tok-b"))
        // The raw preference string must not contain the password in plain text.
        assertFalse(AppPrefsUtils.getString("HISTORY_LOGIN_DATA").contains("pw-a"))
        // The newest entry comes first.
        assertEquals(listOf("bob", "alice"), getHistoryData()!!.map { it.username })
        // After the second save, the first account is no longer marked as the last login.
        assertFalse(getHistoryData("alice")!!.isLastLogin)

        clearToken("alice")
        // clearToken blanks only the token; the password stays.
        assertEquals(LoginHistoryData("alice", "pw-a", "", isLastLogin = false), getHistoryData("alice"))
        clearTokenAndPassword("alice")
        assertEquals("", getHistoryData("alice")!!.password)
        BaseConstance.user_app_token = "tok-b"
        // The entry to change is chosen by BaseConstance.user_app_token, so the entry holding
        // "tok-b" gets the new password.
        updatePasswordForToken("new-b")
        assertEquals("new-b", getHistoryData("bob")!!.password)

        deleteHistoryData(getHistoryData("bob")!!)
        deleteHistoryData(getHistoryData("alice")!!)
        assertFalse(isHaveHistoryRecord())
        AppPrefsUtils.putString("HISTORY_LOGIN_DATA", "not encoded")
        // A stored value that cannot be decoded gives null instead of throwing.
        assertNull(getHistoryData())
    }

    /**
     * A dialog that records each event key the observer dispatch delivers to it.
     */
    class Probe : DialogFragment(), Observer {
        val events = ArrayList<String>()
        override fun notifyUpdate(eventKey: String, obj: Any?) {
            events += eventKey
        }
    }

    @Test
    fun dialogRegistryKeepsOnePerClassAndForwardsEvents() {
        val first = Probe().also { it.show(activity.fragmentManager, "a") }
        val second = Probe().also { it.show(activity.fragmentManager, "b") }
        activity.fragmentManager.executePendingTransactions()
        DialogManager.instance.addDialog(first)
        DialogManager.instance.addDialog(second)
        // Both probes share one class, so the registry keeps only the later one: the event reaches
        // second and not first.
        ObservableManager.instance.notifyObservers("EVENT_LOGIN_CACHE_USERNAME_PASSWORD_INVALID", null)
        assertEquals(listOf<String>(), first.events)
        assertEquals(listOf("EVENT_LOGIN_CACHE_USERNAME_PASSWORD_INVALID"), second.events)
        assertSame(second, DialogManager.instance.currentDialog())
        DialogManager.instance.finishAllDialog()
        // After finishAllDialog, events are no longer delivered, so second still has exactly one.
        ObservableManager.instance.notifyObservers("EVENT_REGISTER_MAIL_REFRESH", null)
        assertEquals(1, second.events.size)
        // The dismissal goes through a fragment transaction, which runs only when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(second.isAdded)
    }

    class LifeProbe {
        val calls = ArrayList<String>()
        @OnPause(ON_PAUSE_CODE) fun paused() { calls += "pause" }
        @OnStop(ON_STOP_CODE) fun stopped() { calls += "stop" }
        @OnDestroy(ON_DESTROY_CODE) fun destroyed() { calls += "destroy" }
    }

    @Test
    fun lifecycleProxyCallsTheRegisteredObjectsAnnotatedMethods() {
        ProxyFragment.injectIfNeededIn(activity)
        val probe = LifeProbe()
        ProxyFragment.getProxyFragment(activity)!!.register(probe)
        controller.pause().stop()
        // Unregistered before destroy, so the destroy callback is not recorded.
        ProxyFragment.getProxyFragment(activity)!!.unRegister(probe)
        controller.destroy()
        assertEquals(listOf("pause", "stop"), probe.calls)

        // an AndroidX activity already holds its lifecycle library's report fragment
        val androidx = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        ProxyFragment.injectIfNeededIn(androidx.get())
        val second = LifeProbe()
        ProxyFragment.getProxyFragment(androidx.get())!!.register(second)
        androidx.pause()
        assertEquals(listOf("pause"), second.calls)
    }

    @Test
    fun cleaningLoginCoroutinesCancelsOneStillRunning() = runBlocking {
        val started = CompletableDeferred<Unit>()
        val login = CoroutineScope(Dispatchers.IO).loginAsync { started.complete(Unit); delay(60_000) }!!
        // Waiting for the start means the cancellation hits a coroutine that is already running,
        // not one still queued.
        started.await()
        cleanLoginCoroutineScope()
        // delay is cancellable, so join returns soon after the cancel; the timeout bounds the wait
        // if it does not.
        withTimeout(5_000) { login.join() }
        assertTrue(login.isCancelled)
        assertTrue(BaseConstance.loginCoroutineScopeList.isEmpty())
    }

    @Test
    fun protocolSignsSealsAndOpensTheEnvelope() {
        // X-AC-SIGN: HMAC-SHA256, key = last 16 bytes of SHA-256("YD1229"), over the \n-joined fields
        val key = MessageDigest.getInstance("SHA-256").digest("YD1229".toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, 16, 16, "HmacSHA256")) }
        // Worked order: the arguments to f start with the body, but the signed text puts it last,
        // giving "app\nv3\n1.0\nnonce\n123\nbody", hex-encoded as two lowercase digits per byte.
        val expected = mac.doFinal("app\nv3\n1.0\nnonce\n123\nbody".toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals(expected, LYSDKLayoutTool.f("body", "app", "v3", "1.0", "nonce", "123"))

        val json = """{"errno":0,"errinfo":"ok","data":{"id":"42","age":20,"verify":1,"is_upgrade":1}}"""
        val res = LYSDKLayoutTool.e(json.toByteArray())
        // The sealed bytes are paired with the plaintext length as a string. Giving "1" instead of
        // the real length yields failure code -1001.
        val ok = BaseRepository().executeHttpEncryption<UserDetailInfo> { BaseEncryption(res, json.length.toString()) }
        val info = (ok as ApiSuccessResponse).data!!
        assertEquals(listOf("42", 20, 1, 1), listOf(info.id, info.age, info.verify, info.isUpgrade()))
        val bad = BaseRepository().executeHttpEncryption<UserDetailInfo> { BaseEncryption(res, "1") }
        assertEquals(-1001, (bad as ApiFailedResponse).code)
        // A nonzero errno becomes an ApiFailedResponse carrying errno as the code and errinfo as
        // the message.
        val no = """{"errno":301,"errinfo":"wrong password"}"""
        val failed = BaseRepository().executeHttpEncryption<UserDetailInfo> {
            BaseEncryption(LYSDKLayoutTool.e(no.toByteArray()), no.length.toString())
        }
        assertEquals(listOf(301, "wrong password"), (failed as ApiFailedResponse).run { listOf(code, message) })

        // /keys/v3 hands out a new key sealed with the built-in one; after a(), the old key no longer opens
        val newKey = ByteArray(32) { it.toByte() }
        assertFalse(LYSDKLayoutTool.a(activity, ByteArray(80), 32))
        assertTrue(LYSDKLayoutTool.a(activity, Base64.decode(LYSDKLayoutTool.encode(newKey)), 32))
        // The check passes only if the call throws; runCatching turns that into a failure result.
        assertTrue(runCatching { LYSDKLayoutTool.d(res, json.length) }.isFailure)
        assertEquals("hi", LYSDKLayoutTool.d(LYSDKLayoutTool.e("hi".toByteArray()), 2))
    }

    @Test
    fun requestsGoOutEncryptedAndSigned() {
        BaseConstance.appId = "app1"
        // Set so that the expected signature can be rebuilt below from the same app id and
        // version.
        BaseConstance.SDK_VERSION = "1.0"
        var sent: Request? = null
        // Interceptors run in the order added, so the second one sees the request after
        // BaseHeadInterceptor has changed it. It returns a canned 200 response, so nothing goes
        // over the network.
        val client = OkHttpClient.Builder().addInterceptor(BaseHeadInterceptor(true)).addInterceptor { chain ->
            sent = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("{}".toResponseBody()).build()
        }.build()
        val form = FormBody.Builder().add("username", "alice").add("password", "pw").build()
        client.newCall(Request.Builder().url("http://account.test/login").post(form).build()).execute()
        val request = sent!!
        val body = Buffer().also { request.body!!.writeTo(it) }.readUtf8()
        val h = request.headers
        // The nonce and timestamp are taken from the headers because they change with each
        // request; the signature covers the body exactly as sent.
        assertEquals(LYSDKLayoutTool.f(body, "app1", "v3", "1.0", h["X-AC-NONCE"]!!, h["X-AC-TIMESTAMP"]!!), h["X-AC-SIGN"])
        val json = """{"username":"alice","password":"pw"}"""
        // The sent body is URL-encoded; once decoded and opened with the JSON length, it holds the
        // form fields as a JSON object in their original order.
        assertEquals(json, LYSDKLayoutTool.d(URLDecoder.decode(body, "UTF-8"), json.length))
    }
}
