/*
 * Tests UpdateHelper's download-and-install flow against a JDK HttpServer on a loopback port the
 * OS picks, plus two custom URL protocols that fail on connect. Each test builds an UpdateHelper
 * from the game activity and a URL and calls Update(). Update() shows a dialog with a progress bar
 * and starts a thread whose class name ends in downloadApkThread. The tests join that thread, then
 * idle the main looper so that posted UI updates run before anything is asserted. A successful
 * download ends with an install alarm and a counted kill; a failed one ends with the URL opened in
 * a browser intent.
 */
package com.gartebex.ext

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.widget.ProgressBar
import com.gartebex.ShadowKill
import com.gartebex.ba.BattleAlert
import com.sun.net.httpserver.HttpServer
import com.tjhry.zhanjing.hry.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLStreamHandler
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** In-app update from a file server on this machine. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowKill::class])
class UpdateHelperTest {
    /**
     * Patterned content, so assertArrayEquals catches a truncated or reordered copy.
     */
    private val apk = ByteArray(200_000) { (it % 251).toByte() }
    /**
     * Holds /slow.apk after its first 20,000 bytes until cancelStopsTheDownload counts it down, or
     * for at most 10 seconds.
     */
    private val gate = CountDownLatch(1)
    /**
     * Port 0 lets the OS choose a free port; base reads the port actually bound.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/game.apk") { ex -> ex.sendResponseHeaders(200, apk.size.toLong()); ex.responseBody.use { it.write(apk) } }
        createContext("/slow.apk") { ex ->
            ex.sendResponseHeaders(200, apk.size.toLong())
            // The flush pushes the first chunk to the client so that progress can show. Once the
            // client has stopped reading, the remaining write may fail, and runCatching discards
            // that.
            runCatching { ex.responseBody.use { it.write(apk, 0, 20_000); it.flush(); gate.await(10, TimeUnit.SECONDS); it.write(apk, 20_000, apk.size - 20_000) } }
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    private lateinit var game: BattleAlert
    /**
     * A getter, so the path is resolved from the current test's storage directory each time it is
     * read.
     */
    private val apkFile get() = File(Environment.getExternalStorageDirectory(), "download/BattleAlert.apk")

    @Before fun setUp() {
        // External storage is reported as mounted before the game starts and before any download
        // begins.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        game = Robolectric.buildActivity(BattleAlert::class.java).setup().get()
        // Reset after the activity starts, so the later kills > 0 check counts only kills from the
        // update flow.
        ShadowKill.kills = 0
    }

    /**
     * Each test instance creates its own server, so each one is stopped here.
     */
    @After fun tearDown() = server.stop(0)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Finds the download thread by the end of its class name. The 10-second join keeps a stuck
     * download from hanging the test.
     */
    private fun joinDownload() = Thread.getAllStackTraces().keys
        .filter { it.javaClass.name.endsWith("downloadApkThread") }.forEach { it.join(10_000) }
    private val notifications get() = shadowOf(game.getSystemService(NotificationManager::class.java))

    @Test fun downloadsThenSchedulesTheInstall() {
        UpdateHelper(game, "$base/game.apk").Update()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        // While the download runs, the notification under this id has a custom content view. After
        // the thread ends, it is gone.
        assertNotNull(notifications.getNotification(20140403).contentView)
        joinDownload()
        assertNull(notifications.getNotification(20140403))
        // Progress updates and the dialog dismissal are posted to the main looper, so they are
        // applied only by this idle.
        idle()
        assertArrayEquals(apk, apkFile.readBytes())
        assertEquals(100, dialog.findViewById<ProgressBar>(R.id.update_progress).progress)
        assertFalse(dialog.isShowing)
        // The install is scheduled as an alarm. Its extras match the arguments NotifyTest passes
        // to NotifyManager.sendNotify: "install", "apk" and the file path.
        val install = shadowOf(shadowOf(game.getSystemService(AlarmManager::class.java)).scheduledAlarms.single().operation).savedIntent
        assertEquals("install", install.getStringExtra("tickerText"))
        assertEquals("apk", install.getStringExtra("title"))
        assertEquals(apkFile.toString(), install.getStringExtra("message"))
        assertTrue(ShadowKill.kills > 0)
    }

    @Test fun cancelStopsTheDownload() {
        UpdateHelper(game, "$base/slow.apk").Update()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val bar = dialog.findViewById<ProgressBar>(R.id.update_progress)
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds, idling each time to deliver progress posts, until the first
        // 20,000 bytes have shown as progress.
        while (bar.progress == 0 && System.currentTimeMillis() < end) { Thread.sleep(20); idle() }
        assertTrue(bar.progress > 0)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // The cancel click leads to a kill, which surfaces as ShadowKill.Killed while the looper
        // runs.
        assertThrows(ShadowKill.Killed::class.java) { idle() }
        // Releases the server so the thread can finish; the file on disk stays shorter than the
        // full payload.
        gate.countDown()
        joinDownload()
        assertTrue(apkFile.length() < apk.size)
        assertTrue(shadowOf(game.getSystemService(AlarmManager::class.java)).scheduledAlarms.isEmpty())
        assertNull(notifications.getNotification(20140403))
    }

    /** Connections of the protocols "timedout" and "nomessage" fail to connect as their names say. */
    private class FailingConnection(url: URL) : HttpURLConnection(url) {
        /**
         * "timedout" throws a ConnectException whose message says the connection timed out;
         * "nomessage" throws an IOException with a null message.
         */
        override fun connect() = throw if (url.protocol == "timedout") ConnectException("Connection timed out") else IOException()
        override fun disconnect() {}
        override fun usingProxy() = false
    }

    companion object {
        /**
         * The stream handler factory can be set only once per JVM, and a second call throws.
         * runCatching lets this init run again without failing. Returning null for other protocols
         * leaves them to the default handlers.
         */
        init {
            runCatching {
                URL.setURLStreamHandlerFactory { protocol ->
                    if (protocol != "timedout" && protocol != "nomessage") null
                    else object : URLStreamHandler() { override fun openConnection(u: URL) = FailingConnection(u) }
                }
            }
        }
    }

    @Test fun aTimedOutConnectIsRetriedAndAnErrorWithoutMessageOpensTheBrowser() {
        UpdateHelper(game, "timedout://host/game.apk").Update()
        // Worked case: after 300 ms the thread is still alive and no activity has started, so a
        // timed-out connect is retried rather than treated as a failure.
        val download = Thread.getAllStackTraces().keys.single { it.javaClass.name.endsWith("downloadApkThread") }
        download.join(300)
        assertTrue(download.isAlive)
        assertNull(shadowOf(game).nextStartedActivity)
        // The static flag ends the retry loop, so joinDownload can return.
        UpdateHelper.cancelUpdate = true
        joinDownload()
        UpdateHelper(game, "nomessage://host/game.apk").Update()
        joinDownload()
        idle()
        assertEquals("nomessage://host/game.apk", shadowOf(game).nextStartedActivity.dataString)
        assertNull(notifications.getNotification(20140403))
    }

    @Test fun badUrlOpensInTheBrowser() {
        // HttpServer answers 404 for a path with no context, and the helper then hands the URL to
        // the browser.
        UpdateHelper(game, "$base/missing.apk").Update()
        joinDownload()
        idle()
        val view = shadowOf(game).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("$base/missing.apk", view.dataString)
        assertNull(notifications.getNotification(20140403))
    }
}
