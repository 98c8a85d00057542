package com.talletra.sdk.common.event

import android.app.Activity

/**
 * The channel and the game activity that the channel core serves.
 */
class LoginCore {
    private var channelName: String? = null
    private var currentActivity: Activity? = null

    fun getChannelname(): String? = channelName

    fun getCurrentActivity(): Activity? = currentActivity

    internal fun bind(activity: Activity, channel: String) {
        currentActivity = activity
        channelName = channel
    }

    companion object {
        val instance by lazy { LoginCore() }
    }
}
