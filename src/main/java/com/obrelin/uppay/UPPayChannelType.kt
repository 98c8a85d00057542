/*
 * Single UnionPay channel constant whose path names UPPayChannelCore.
 */
package com.obrelin.uppay

import com.obrelin.payframework.business.EnumInterface

enum class UPPayChannelType: EnumInterface{
    UPPAY;

    override fun getPath(): String {
        return UPPayChannelCore::class.java.name
    }
}
