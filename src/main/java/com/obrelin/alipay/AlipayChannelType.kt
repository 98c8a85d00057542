/*
 * A single Alipay channel whose path names AlipayChannelCore's class for the framework.
 */
package com.obrelin.alipay

import com.obrelin.payframework.business.EnumInterface

enum class AlipayChannelType : EnumInterface {
    ALIPAY;

    override fun getPath(): String {
        return AlipayChannelCore::class.java.name
    }
}
