package com.talletra.sdk.common.middle

/**
 * Production server region, given as CHANNEL_FORMAL_ENVIRONMENT at init.
 */
enum class EnvironmentEnum {
    SHANG_HAI
}
