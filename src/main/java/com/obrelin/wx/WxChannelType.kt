/*
 * Identifies the WeChat channel to the framework by WxChannelCore's class name.
 */
package com.obrelin.wx

import com.obrelin.payframework.business.EnumInterface

internal enum class WxChannelType : EnumInterface {
    WX;

    override fun getPath(): String = WxChannelCore::class.java.name
}
