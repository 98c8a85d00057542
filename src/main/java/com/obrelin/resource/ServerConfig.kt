/*
 * Global mutable server settings: SDK version, release and QA base URLs, and theme style
 * resources.
 */
package com.obrelin.resource

object ServerConfig {

    /**
     * sdk版本
     */
    var sdkVersion = "1.0"

    var releaseURL = "https://account.example/"
    var qaURL = "https://account.example/"

    /**
     * 默认主题白天
     */
    val themeDark get() = R.style.DS_Theme_Hry
    val themeWhite get() = R.style.DS_Theme_Hry

}
