package com.talletra.hry

/**
 * 自己渠道自有的功能项
 */
enum class ChannelFun {
    /**
     * 显示个人中心
     */
    HRY_SHOW_USER_CENTER,

    /**
     * 显示水印
     */
    HRY_SHOW_WATER_MARK
}
