/*
 * Starts BattleAlert with ShadowKill installed, so killProcess throws Killed instead of ending the
 * JVM. Each test posts a message or calls the crash handler, runs the main looper to idle so
 * posted work executes, and checks the effect in the app's broadcasts, the latest alert dialog or
 * ShadowLog. Assertions placed after a Killed exception check what happened before the kill.
 */
package com.gartebex.ba

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import com.gartebex.ShadowKill
import com.gartebex.ext.DeviceHelper
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowLog

/** The game's main-thread messages (DeviceHelper.sendMessage → RamMessageHandler) and the crash handler. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowKill::class])
class GameMessagesTest {
    private lateinit var game: BattleAlert

    @Before fun setUp() {
        game = Robolectric.buildActivity(BattleAlert::class.java).setup().get()
    }

    /**
     * Under Robolectric's paused looper, posted messages wait until idle runs them.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Message 1 is sent twice, but only one install-shortcut broadcast may go out. The shortcut
     * carries the app name and targets BattleAlert, and ram_ba_ii holds the stored value
     * afterwards.
     */
    @Test fun shortcutIsCreatedOncePerVersion() {
        DeviceHelper.sendMessage(1)
        idle()
        DeviceHelper.sendMessage(1)
        idle()
        val sent = shadowOf(game.application).broadcastIntents.filter { it.action == "com.android.launcher.action.INSTALL_SHORTCUT" }
        assertEquals(1, sent.size)
        assertEquals("示例游戏", sent[0].getStringExtra(Intent.EXTRA_SHORTCUT_NAME))
        val target = sent[0].getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
        assertEquals(BattleAlert::class.java.name, target.component!!.className)
        assertEquals("4.5.9", DeviceHelper.getValue("ram_ba_ii"))
    }

    @Test fun alertButtonsReachTheGame() {
        // The text before ### becomes the title and the rest the message. A positive click is
        // logged under "Game" with the dialog id DLG7.
        DeviceHelper.sendMessage(2100, "Quit###Leave the battle?", "Yes", "No", "DLG7")
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Quit", shadowOf(dialog).title)
        assertEquals("Leave the battle?", shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(ShadowLog.getLogsForTag("Game").any { it.msg == "AlertDialogEventAsync(DLG7, POSITIVE)" })
    }

    /**
     * With APP_EXIT the positive button quits instead of reporting. Killed escaping from idle
     * shows the process kill was reached, and no AlertDialogEventAsync line may appear.
     */
    @Test fun appExitAlertQuitsTheApp() {
        DeviceHelper.sendMessage(2100, "Quit###Sure?", "Quit", "Stay", "APP_EXIT")
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertThrows(ShadowKill.Killed::class.java) { idle() }
        assertTrue(game.isFinishing)
        assertTrue(ShadowLog.getLogsForTag("Game").none { it.msg.startsWith("AlertDialogEventAsync") })
    }

    /**
     * Calls the installed handler directly. It must log the crash message and its top frame as
     * file:line, finish the game and reach killProcess.
     */
    @Test fun crashHandlerLogsFramesAndExits() {
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(handler === BAApplication.RAMExceptionHandler)
        val crash = IllegalStateException("boom")
        assertThrows(ShadowKill.Killed::class.java) { handler!!.uncaughtException(Thread.currentThread(), crash) }
        assertTrue(ShadowLog.getLogsForTag(BattleAlert.TAG).any { it.msg == "Handler Uncaught Exception:boom" })
        val frame = crash.stackTrace[0]
        assertTrue(ShadowLog.getLogsForTag("debug").any { it.msg.startsWith("Exception:\n    ${frame.fileName}:${frame.lineNumber}") })
        assertTrue(game.isFinishing)
    }
}
