package com.talletra.sdk.common.extension

/**
 * A channel: the class that implements it and the name it reports.
 */
interface EnumInterface {
    val path: String

    fun channelName(): String
}
