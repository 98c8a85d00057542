/*
 * Lists the supported login methods, each paired with a string code; the value property returns
 * that same code unchanged.
 */
package com.obrelin.base.config

enum class LoginType(val type: String) {
    SMS("PHONE"),
    TOURISTS(""),
    ONE_KEY_HISTORY("PNVS"),
    ACCOUNT("USER"),
    EMAIL("EMAIL");

    val value: String
        get() = type

    operator fun <T> invoke(value: T): Unit = when (this) {
        SMS -> SMS(value)
        TOURISTS -> TOURISTS(value)
        ONE_KEY_HISTORY -> ONE_KEY_HISTORY(value)
        ACCOUNT -> ACCOUNT(value)
        EMAIL -> EMAIL(value)
    }
}
