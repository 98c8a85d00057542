package com.talletra.hry

import com.talletra.sdk.common.extension.EnumInterface

/**
 * 定义渠道枚举类
 */
internal enum class HryChanneltype : EnumInterface {

    /**
     * 通用接入栏目
     */
    Hry;

    /**
     * 上面枚举类的公用渠道类路径
     */
    override val path: String get() = HryChannelImpl::class.java.name

    /**
     * 返回渠道名称
     */
    override fun channelName() = "tjhaoran"
}
