/*
 * Supplies the loading tip in the language set from CHANNEL_LANGUAGE at init, CHINESE by default.
 */
package com.talletra.sdk.common.utils

import com.talletra.sdk.common.define.LanguageEnum

/**
 * The channel core's tips in the language given at init.
 */
class LanguageTipsUtils {
    companion object {
        var language = LanguageEnum.CHINESE

        /**
         * A getter, so a later language change shows on the next read.
         */
        val tips_loading: String
            get() = when (language) {
                LanguageEnum.CHINESE -> "加载中..."
                LanguageEnum.ENGLISH -> "Loading..."
                LanguageEnum.JAPANESE -> "読み込み中..."
                LanguageEnum.TRADITIONAL_CHINESE -> "載入中..."
            }
    }
}
