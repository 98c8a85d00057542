package com.obrelin.base.utils

/**
 * Standard Base64 (android.util.Base64 with DEFAULT flags).
 */
object Base64 {
    fun decode(s: String): ByteArray = android.util.Base64.decode(s, android.util.Base64.DEFAULT)
}
