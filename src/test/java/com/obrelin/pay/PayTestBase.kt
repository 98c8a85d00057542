package com.obrelin.pay

import android.os.Looper
import com.obrelin.payframework.ex.PAY_BASE_URL
import com.talletra.sdk.common.ex.CHANNEL_SERVER_URL
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.AccountServer
import standin.PayServer

/** The stand-in servers on this machine, and a wait that keeps the main looper going. */
@RunWith(RobolectricTestRunner::class)
abstract class PayTestBase {
    val events = mutableListOf<String>()

    @Before
    fun servers() {
        AccountServer.start()
        CHANNEL_SERVER_URL = PayServer.start()
        PAY_BASE_URL = PayServer.url
        PayServer.reset()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; events $events" }
            idle()
            Thread.sleep(10)
        }
    }
}
