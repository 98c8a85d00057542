package com.obrelin.payframework.utils

/**
 * True for a null or blank value.
 */
fun String?.isNull(): Boolean = isNullOrBlank()

@JvmName("isNullValue")
fun isNull(value: String?): Boolean = value.isNull()
