package com.obrelin.base.config

/**
 * The SDK's languages; LanguageUtils maps each to its request code, locale and dictionary.
 */
enum class LanguageType {
    CHINESE, ENGLISH, JAPANESE, TRADITIONAL_CHINESE
}
