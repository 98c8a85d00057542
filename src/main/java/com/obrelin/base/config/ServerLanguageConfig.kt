package com.obrelin.base.config

import com.obrelin.base.bean.LanguageConfigNew

/**
 * The server's text dictionary, one map per language; getLanguageConfigInfo reads it.
 */
object ServerLanguageConfig {
    var languageBean: LanguageConfigNew.I18nBean? = LanguageConfigNew.I18nBean()
}
