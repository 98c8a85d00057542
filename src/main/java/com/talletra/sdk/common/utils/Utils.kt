package com.talletra.sdk.common.utils

import android.app.Activity
import android.util.Log
import com.weltazo.tool.Gamer

/**
 * The prefs store of the SDKs is one: the pay framework's.
 */
typealias AppPrefsUtils = com.obrelin.payframework.utils.AppPrefsUtils

/**
 * Key under which the session of a saved login type is kept.
 */
fun buildPrefsKey(type: String) = "channel_session_$type"

/**
 * The analytics SDK's reporter.
 */
object GamerUtil {
    val gamerCenter get() = Gamer.gamerCenter
}

private fun typeError(name: String, value: Any?) {
    Log.e("CHANNEL_TAG", "$name: unexpected value $value")
}

fun Any?.isNotNull(name: String, block: (Any) -> Unit) = if (this != null) block(this) else typeError(name, this)

fun Any?.isString(name: String, block: (String) -> Unit) = if (this is String) block(this) else typeError(name, this)

fun Any?.isBoolean(name: String, block: (Boolean) -> Unit) = if (this is Boolean) block(this) else typeError(name, this)

fun Any?.isInt(name: String, block: (Int) -> Unit) = if (this is Int) block(this) else typeError(name, this)

fun Any.isEnum(block: (Any) -> Unit) = if (this is Enum<*>) block(this) else typeError("enum", this)

fun Activity.mainThreadDispatch(block: () -> Unit) = runOnUiThread(block)
