/*
 * Defines the string key constants for the hry channel; most values equal the constant's own name,
 * but HRY_PACK_KEY and HRY_SESSION hold different strings, so go by the value when matching keys.
 */
package com.talletra.hry

const val HRY_BACK_KEY = "HRY_BACK_KEY"

/**
 * 子渠道
 */
const val HRY_PACK_KEY = "LAI_GU_PACK_KEY"

/**
 * 是否调试模式
 */
const val HRY_DEBUG = "HRY_DEBUG"

const val HRY_APP_ID = "HRY_APP_ID"

const val HRY_APP_UID = "HRY_APP_UID"

const val HRY_APP_USER_NAME = "HRY_APP_USER_NAME"

/**
 * 是否为海外包
 */
const val HRY_OVER_SEAS = "HRY_OVER_SEAS"

/**
 * 海外渠道游客登录方式
 */
const val HRY_OVER_SEAS_GUEST = "HRY_OVER_SEAS_GUEST"

/**
 * 用户中心
 */
const val HRY_USER_CENTER = "HRY_USER_CENTER"

/**
 * 海外语言类型
 */
const val HRY_LANGUAGE_TYPE = "HRY_LANGUAGE_TYPE"

/**
 * 是否启用游客登录
 */
const val HRY_GUEST_ENABLE = "HRY_GUEST_ENABLE"

/**
 * 是否是儿童游戏
 */
const val HRY_CHILD_ENABLE = "HRY_CHILD_ENABLE"

/**
 * session 的键名
 */
const val HRY_SESSION = "session"

/**
 * 支付沙箱环境
 */
const val HRY_PAY_SAND_BOX = "HRY_PAY_SAND_BOX"

/**
 * The watermark keys come as a pair, one for the font size and one for the colour.
 */
const val HRY_WATER_MARK_FONT_SIZE = "HRY_WATER_MARK_FONT_SIZE"

const val HRY_WATER_MARK_COLOR = "HRY_WATER_MARK_COLOR"
