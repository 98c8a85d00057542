/*
 * Follows local notifications from DeviceHelper.sendNotify, through an AlarmManager alarm fired by
 * hand, to the shown notification and the service that handles its tap. It also checks that an
 * "install" alarm hands an APK to the package installer through a content URI. Firing an alarm
 * delivers its broadcast, and idling the main looper lets the receiver post the notification or
 * start the activity. The game and the shadows are created per test instance.
 */
package com.gartebex.ext.notify

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import com.gartebex.ba.BattleAlert
import com.gartebex.ba.BuildConfig
import com.gartebex.ext.DeviceHelper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Local notifications: DeviceHelper.sendNotify → alarm → NotifyBroadcastReceiver → tap → MyIntentService. */
@RunWith(RobolectricTestRunner::class)
class NotifyTest {
    private val game = Robolectric.buildActivity(BattleAlert::class.java).setup().get()
    private val alarms = shadowOf(game.getSystemService(AlarmManager::class.java))
    private val notifications = game.getSystemService(NotificationManager::class.java)

    @Test fun notificationFiresAndItsTapBringsTheGameBack() {
        val now = System.currentTimeMillis()
        // Arguments: id 7, ticker, title, text, and a 60-second delay. The 60,000 to 61,000 ms
        // window allows for the time spent between reading now and scheduling.
        DeviceHelper.sendNotify(7, "Ticker", "Energy", "Your energy is full", 60)
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertTrue(alarm.triggerAtTime - now in 60_000L..61_000L)

        alarms.fireAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(notifications.getNotificationChannel("battlealert_channel"))
        val shown = shadowOf(notifications).getNotification(7)
        // The title shown is this fixed string, not the "Energy" argument.
        assertEquals("示例游戏", shadowOf(shown).contentTitle)
        assertEquals("Your energy is full", shadowOf(shown).contentText)
        // After firing, the "notify7" preference reads as empty, the default.
        assertEquals("", game.getSharedPreferences("notify", Context.MODE_PRIVATE).getString("notify7", ""))

        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MyIntentService::class.java.name, tap.component!!.className)
        // With no running processes reported, handling the tap intent starts
        // BuildConfig.mainActivity.
        shadowOf(game.getSystemService(ActivityManager::class.java)).setProcesses(emptyList())
        Robolectric.buildService(MyIntentService::class.java, tap).create().get().onHandleIntent(tap)
        val started = shadowOf(game.application).nextStartedActivity
        assertEquals(BuildConfig.mainActivity, started.component!!.className)
        // Only the NEW_TASK bit is checked; other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @Test fun installAlarmHandsTheApkToTheInstallerThroughTheFileProvider() {
        val apk = File(Environment.getExternalStorageDirectory(), "download/BattleAlert.apk")
        apk.parentFile!!.mkdirs()
        apk.writeBytes(byteArrayOf(80, 75, 3, 4))
        // The same arguments UpdateHelper uses for its install alarm; the delay is 1.
        NotifyManager.sendNotify(game, 1, "install", "apk", apk.toString(), 1)
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        shadowOf(Looper.getMainLooper()).idle()
        val install = shadowOf(game.application).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // A content URI rather than a file path, with read permission granted, so the installer
        // can open the file.
        assertEquals("content", install.data!!.scheme)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Reading through the resolver returns exactly the bytes written, so the URI maps to this
        // file.
        assertArrayEquals(apk.readBytes(), game.contentResolver.openInputStream(install.data!!)!!.readBytes())
    }

    @Test fun cancelledNotificationNeverFires() {
        DeviceHelper.sendNotify(8, "Ticker", "Raid", "The raid begins", 30)
        // Cancelling before the alarm fires removes it, so nothing is scheduled.
        DeviceHelper.cancleNotify(8)
        assertNull(alarms.peekNextScheduledAlarm())
        assertEquals("", game.getSharedPreferences("notify", Context.MODE_PRIVATE).getString("notify8", ""))
    }
}
