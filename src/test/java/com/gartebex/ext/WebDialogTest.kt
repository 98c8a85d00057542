/*
 * Checks that DeviceHelper.showWebDialog, once the main looper has run its posted work, leaves a
 * dialog holding a WebView. The tests then drive the WebView's client by hand, calling its page
 * callbacks directly with chosen URLs. The constructor starts the game so that DeviceHelper has an
 * activity to show the dialog on.
 */
package com.gartebex.ext

import android.app.Dialog
import android.graphics.drawable.NinePatchDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.gartebex.ba.BattleAlert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** DeviceHelper.showWebDialog → message 1000 → WebDialog in a CommonDialog frame. */
@RunWith(RobolectricTestRunner::class)
class WebDialogTest {
    init {
        Robolectric.buildActivity(BattleAlert::class.java).setup()
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null.
     */
    private fun webViewIn(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webViewIn(view.getChildAt(it)) }
        else -> null
    }

    private fun open(url: String, flag: String): Pair<Dialog, WebView> {
        DeviceHelper.showWebDialog("Loading page", url, flag)
        // The dialog appears only after the main looper runs, so the looper is idled before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        return dialog to webViewIn(dialog.window!!.decorView)!!
    }

    @Test fun localPageShowsAndAnElexLinkClosesIt() {
        val (dialog, web) = open("help/index.html", "help_localweb")
        assertTrue(dialog.isShowing)
        assertTrue((web.parent as View).background is NinePatchDrawable)
        // The relative path given with the "help_localweb" flag is loaded from the app's assets
        // under this prefix.
        val url = "file:///android_asset/help/index.html"
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        val client = shadowOf(web).webViewClient
        client.onPageStarted(web, url, null)
        // onPageStarted opens a second dialog and hides the WebView. It is set INVISIBLE, not
        // GONE, until onPageFinished.
        val spinner = ShadowDialog.getLatestDialog()
        assertTrue(spinner.isShowing)
        assertEquals(View.INVISIBLE, web.visibility)
        client.onPageFinished(web, url)
        assertFalse(spinner.isShowing)
        assertEquals(View.VISIBLE, web.visibility)
        // Returning true tells the WebView the link was handled, and the link also dismisses the
        // outer dialog.
        assertTrue(client.shouldOverrideUrlLoading(web, "elex://close"))
        assertFalse(dialog.isShowing)
    }

    @Test fun loadErrorClosesIt() {
        // Nothing listens on this loopback address; the test reports the failure itself through
        // onReceivedError.
        val url = "https://127.0.0.1:9/event.html"
        val (dialog, web) = open(url, "event")
        val client = shadowOf(web).webViewClient
        client.onPageStarted(web, url, null)
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url)
        assertTrue(dialog.isShowing)
        // The dialog is still open right after the error and closes within one second of
        // main-looper time, so the close is delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(dialog.isShowing)
    }
}
