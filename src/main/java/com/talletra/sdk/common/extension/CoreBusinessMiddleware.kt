package com.talletra.sdk.common.extension

import android.content.res.Configuration

/**
 * The calls every channel answers.
 */
interface CoreBusinessMiddleware {
    fun init()
    fun login()
    fun logout()
    fun pay()
    fun reportUserInfo(params: Any?)
    fun channelExit()
}

/**
 * A channel's own functions, such as its user center.
 */
interface ChannelOperationMiddleware {
    fun channelOperation(operation: Any, params: Any?): String
}

interface OnConfigurationChangedMiddleware {
    fun config(configuration: Configuration)
}
