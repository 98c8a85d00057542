package com.obrelin.provider.common.call

/**
 * Holds the game's callback, stored by the login SDK's setCallback.
 */
object CallBack {
    var sdkCallback: LyCallback? = null
}
