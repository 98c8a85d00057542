package com.obrelin.base.bean

/**
 * The encrypted response envelope: res is the sealed body in Base64, len the byte length of the
 * plain body (see LYSDKLayoutTool).
 */
data class BaseEncryption(
    val res: String? = null,
    val len: String? = null,
)
