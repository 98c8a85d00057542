package com.talletra.sdk.common.middle

/**
 * Why a player was logged out.
 */
enum class LyType {
    COMMAND, IN_ANOTHER_PLACE_LOGIN
}
