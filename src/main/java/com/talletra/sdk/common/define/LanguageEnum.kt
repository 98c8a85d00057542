package com.talletra.sdk.common.define

/**
 * Language of the channel core's own tips, given as CHANNEL_LANGUAGE at init.
 */
enum class LanguageEnum {
    CHINESE, ENGLISH, JAPANESE, TRADITIONAL_CHINESE
}
