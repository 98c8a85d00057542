/*
 * Launches each launch activity under Robolectric and checks the consent flow. With no stored
 * consent the agreement dialog shows three links. Agree stores __privacy_agree__ as 1, starts
 * MainActivity and finishes. Refuse finishes with nothing stored. The first link opens a URL that
 * differs by launcher. Stored consent skips the dialog and still finishes. Each loop turn resets
 * the prefs first, since both launchers run in one test.
 */
package com.game.main

import android.app.Activity
import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.obrelin.permission.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    /**
     * Two launchers in different packages, held to the same expectations.
     */
    private val launchers = listOf(com.gartebex.ba.hry.LaunchActivity::class.java, LaunchActivity::class.java)
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("__privacy__", Context.MODE_PRIVATE)

    private fun launch(cls: Class<out Activity>) = Robolectric.buildActivity(cls).setup().get()

    /**
     * Reads the dialog that the last launch showed.
     */
    private fun dialogView(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)

    @Test
    fun agreeStoresConsentAndStartsTheMainActivity() = launchers.forEach {
        prefs.edit().clear().commit()
        val activity = launch(it)
        // PermissionManager adds one ClickableSpan per agreement, so this counts the agreements.
        assertEquals(3, (dialogView(R.id.permission_agreements).text as Spanned)
            .getSpans(0, Int.MAX_VALUE, ClickableSpan::class.java).size)
        dialogView(R.id.permission_agree).performClick()
        assertEquals(1, prefs.getInt("__privacy_agree__", 0))
        assertEquals("com.gartebex.ba.hry.MainActivity", shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refuseFinishesWithoutConsent() = launchers.forEach {
        prefs.edit().clear().commit()
        val activity = launch(it)
        dialogView(R.id.permission_refuse).performClick()
        assertEquals(0, prefs.getInt("__privacy_agree__", 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun agreementLinkOpensItsUrl() {
        val urls = mapOf(com.gartebex.ba.hry.LaunchActivity::class.java to "https://account.example/gameContract",
            LaunchActivity::class.java to "https://account.game.example/gameContract")
        urls.forEach { (cls, url) ->
            prefs.edit().clear().commit()
            val activity = launch(cls)
            val text = dialogView(R.id.permission_agreements).text as Spanned
            // Calls the span's onClick directly, because a performClick on the TextView would not
            // reach the span.
            text.getSpans(0, text.length, ClickableSpan::class.java)[0].onClick(dialogView(R.id.permission_agreements))
            assertEquals(url, shadowOf(activity).nextStartedActivity.dataString)
        }
    }

    @Test
    fun storedConsentSkipsTheDialog() = launchers.forEach {
        prefs.edit().putInt("__privacy_agree__", 1).commit()
        // Clears the dialog the previous loop turn showed, so that the null check sees only this
        // launch.
        ShadowDialog.reset()
        val activity = launch(it)
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(activity.isFinishing)
    }
}
