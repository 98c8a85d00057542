package com.obrelin.base.config

import com.obrelin.base.bean.LanguageConfigNew

/**
 * The server's text dictionary, one map per language; getLanguageConfigInfo reads it. Null until
 * the login start has fetched it.
 */
object ServerLanguageConfig {
    var languageBean: LanguageConfigNew.I18nBean? = null
}
