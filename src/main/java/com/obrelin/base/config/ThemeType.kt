package com.obrelin.base.config

/**
 * The SDK's themes, as ServerConfig names them (themeDark, themeWhite).
 */
enum class ThemeType {
    DARK, WHITE
}
