/*
 * Robolectric tests that start the BattleAlert activity and then call DeviceHelper's static
 * methods, checking the results through Android shadows. They cover the JSON the game logs under
 * the "Game" tag at start-up, device-id caching, a key-value store, manifest meta-data, outgoing
 * intents and the connectivity check with its toast. Every test calls startGame first, so
 * DeviceHelper always runs with a live activity. ShadowKill is in the config so that restart()
 * ends in a ShadowKill.Killed exception, which the test can catch.
 */
package com.gartebex.ext

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import com.gartebex.ShadowKill
import com.gartebex.ba.BattleAlert
import com.gartebex.ba.hry.LaunchActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** DeviceHelper's calls from the game, on the running BattleAlert. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowKill::class])
class DeviceHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
    /**
     * JUnit builds a new instance for each test, so this captures the default locale before any
     * test changes it, and restoreLocale puts it back.
     */
    private val locale = Locale.getDefault()

    /**
     * Without this, the zh-HK default set by gameDataCarriesTheDeviceFields would leak into later
     * tests in the same JVM.
     */
    @After fun restoreLocale() = Locale.setDefault(locale)

    /**
     * setup() takes the activity through create, start and resume, so the game's start-up code,
     * including the initData log, has run by the time this returns.
     */
    private fun startGame() = Robolectric.buildActivity(BattleAlert::class.java).setup().get()

    @Test fun gameDataCarriesTheDeviceFields() {
        // Worked case: for the Hong Kong locale the expected country is "HK" but the expected
        // language is "zh-TW", so the game does not simply join language and country.
        Locale.setDefault(Locale("zh", "HK"))
        ShadowBuild.setBrand("Acme")
        ShadowBuild.setModel("A1")
        ShadowBuild.setVersionRelease("15")
        // The ID is set before startGame because the data is logged at start; the expected
        // device_id is this value with "uuid" appended.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        // A connected mobile network of LTE subtype is what the test expects to appear as "4g".
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED))
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimOperatorName("TestTel")
        startGame()
        // single() fails if initData is logged zero times or more than once; the prefix and suffix
        // are stripped to leave the bare JSON.
        val data = JSONObject(ShadowLog.getLogsForTag("Game").single { it.msg.startsWith("initData(") }
            .msg.removePrefix("initData(").removeSuffix(")"))
        assertEquals("HK", data.getString("c"))
        assertEquals("zh-TW", data.getString("l"))
        assertEquals("a1b2c3uuid", data.getString("device_id"))
        assertEquals("Acme", data.getString("device_brand"))
        assertEquals("A1", data.getString("device_model"))
        assertEquals("15", data.getString("os_version"))
        assertEquals("4g", data.getString("device_network_type"))
        assertEquals("TestTel", data.getString("device_operation_name"))
    }

    @Test fun placeholderDeviceIdGivesTheCachedOne() {
        startGame()
        // The first read uses this ID; the next step checks that a later change does not replace
        // it.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "f00d")
        assertEquals("f00duuid", DeviceHelper.getDeviceId())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "000000000000000")
        // The second ID is not used: the first value, with its suffix, is still returned.
        assertEquals("f00duuid", DeviceHelper.getDeviceId())
    }

    @Test fun storeAndMetaData() {
        val game = startGame()
        // A key that was never stored reads as an empty string, not null.
        assertEquals("", DeviceHelper.getValue("level"))
        DeviceHelper.setValue("level", "12")
        assertEquals("12", DeviceHelper.getValue("level"))
        // The meta-data is replaced after the game has started, so getMetaData must read it on
        // each call. The int 42 comes back as the string "42", while the int 0 comes back as null.
        shadowOf(game.packageManager).getInternalMutablePackageInfo(game.packageName).applicationInfo.metaData =
            Bundle().apply { putString("CHANNEL", "tap"); putInt("GAME_ID", 42); putInt("NONE", 0) }
        assertEquals("tap", DeviceHelper.getMetaData("CHANNEL"))
        assertEquals("42", DeviceHelper.getMetaData("GAME_ID"))
        assertNull(DeviceHelper.getMetaData("NONE"))
    }

    @Test fun openUrlBackToHomeAndRestart() {
        val game = startGame()
        DeviceHelper.openUrl("https://example.org/news")
        val view = shadowOf(game).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://example.org/news", view.dataString)
        // assertEquals on the whole flags value means NO_HISTORY must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, view.flags)
        DeviceHelper.backToHome()
        assertEquals(setOf(Intent.CATEGORY_HOME), shadowOf(game).nextStartedActivity.categories)
        // restart() throws only after it has queued the launch intent read below, so the activity
        // start comes before the kill.
        assertThrows(ShadowKill.Killed::class.java) { DeviceHelper.restart() }
        val launch = shadowOf(game).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, launch.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, launch.flags)
    }

    @Test fun offlineGivesZeroAndTheNetworkToast() {
        startGame()
        // Robolectric's default active network reports connected, so the check returns 1 here.
        assertEquals(1, DeviceHelper.isConnectingToInternet())
        // The active network is cleared and Wi-Fi is marked disconnected, so none of the networks
        // the shadow reports is connected.
        connectivity.setActiveNetworkInfo(null)
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        assertEquals(0, DeviceHelper.isConnectingToInternet())
        // The toast is shown through the main looper, so the looper is idled before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("网络连接失败，请检查您的网络。", ShadowToast.getTextOfLatestToast())
    }
}
