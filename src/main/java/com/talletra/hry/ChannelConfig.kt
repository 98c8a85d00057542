/*
 * Enumerates overseas languages; language() returns each entry's stored name string, such as
 * "English" for HRY_ENGLISH.
 */
package com.talletra.hry

/**
 * 自己渠道自有的配置项
 */

/**
 * 海外语言
 */
enum class ChannelConfig(private val languageName: String) {
    HRY_CHINESE(languageName = "Chinese"),
    HRY_ENGLISH(languageName = "English"),
    HRY_JAPANESE(languageName = "Japanese"),
    HRY_TRADITIONAL_CHINESE(languageName = "TRADITIONAL_CHINESE");

    fun language() = languageName
}
