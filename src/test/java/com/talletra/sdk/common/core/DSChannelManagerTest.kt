/*
 * Tests DSChannelManager under Robolectric with RecordingChannel, a channel the manager is
 * expected to create from the class name given as the EnumInterface path. The first test checks
 * that after channelInit the manager forwards lifecycle calls to the channel and passes its
 * callbacks on as the events recorded by setChannelCallback. The second checks three things: calls
 * before init reach nothing, channelOperation then gives an empty string, and a path that names no
 * class ends in initFail with code 2. Both tests share the channel's calls list, so each clears it
 * first.
 */
package com.talletra.sdk.common.core

import android.app.Activity
import com.talletra.sdk.common.business.LifeCoreBusiness
import com.talletra.sdk.common.extension.AbstractCoreBusinessMiddleware
import com.talletra.sdk.common.extension.EnumInterface
import com.talletra.sdk.common.middle.LyType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A channel as the channel core loads it: by its path. */
class RecordingChannel : AbstractCoreBusinessMiddleware(), LifeCoreBusiness {
    /**
     * Answers through both the init callback and the user callback, yet the first test expects
     * initSucceed only once in events.
     */
    override fun init() {
        calls += "init"
        getInitCallback()?.succeed()
        getUserCallback()?.initSucceed()
    }
    /**
     * The second argument is what reaches the manager's loginSuccess, so the test expects the
     * session JSON in events.
     */
    override fun login() { getLoginCallback()?.loginSucceed("test", "{\"session\":\"s\"}", null) }
    override fun logout() { getUserCallback()?.logoutSucceed(LyType.COMMAND) }
    override fun pay() { calls += "pay ${getPayParams()}" }
    override fun reportUserInfo(params: Any?) {}
    override fun channelExit() {}
    override fun onCreate(savedInstanceState: android.os.Bundle?) {}
    override fun onStart() {}
    override fun onRestart() {}
    override fun onResume() { calls += "resume" }
    override fun onPause() {}
    override fun onStop() {}
    override fun onDestroy() {}
    override fun onNewIntent(intent: android.content.Intent?) {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {}

    /**
     * Kept in the companion because the manager creates the channel instance itself, so the tests
     * can only read and clear the list here.
     */
    companion object { val calls = mutableListOf<String>() }
}

@RunWith(RobolectricTestRunner::class)
class DSChannelManagerTest {
    private val type = object : EnumInterface {
        // The manager is expected to load the channel from this class name.
        override val path = RecordingChannel::class.java.name
        override fun channelName() = "test"
    }
    private val events = mutableListOf<String>()
    private val manager = DSChannelManager().apply {
        setChannelCallback {
            initSucceed { events += "initSucceed" }
            initFail { code, msg -> events += "initFail $code" }
            loginSuccess { events += "login $it" }
            logoutSucceed { events += "logout $it" }
        }
    }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun initLoadsTheChannelByPathAndPassesCallsOn() {
        RecordingChannel.calls.clear()
        manager.channelInit(activity, "key", mapOf("CHANNEL_TEST_ENVIRONMENT" to false), type)
        manager.onResume()
        manager.channelLogin(type, null)
        manager.channelLogout(null)
        assertEquals(listOf("init", "resume"), RecordingChannel.calls)
        assertEquals(listOf("initSucceed", "login {\"session\":\"s\"}", "logout COMMAND"), events)
    }

    @Test
    fun callsBeforeInitAndAnUnknownChannelDoNothing() {
        RecordingChannel.calls.clear()
        manager.onCreate(null)
        manager.onResume()
        manager.channelLogin(type, null)
        assertEquals("", manager.channelOperation("op", null))
        manager.channelInit(activity, "key", null, object : EnumInterface {
            override val path = "com.example.Missing"
            override fun channelName() = "missing"
        })
        manager.onResume()
        assertEquals(listOf<String>(), RecordingChannel.calls)
        // The test expects code 2 for a path that names no class, and no initSucceed.
        assertEquals(listOf("initFail 2"), events)
    }
}
