package com.obrelin.base.utils

import android.content.Context
import android.content.SharedPreferences
import com.obrelin.base.common.BaseConstance

/**
 * The SDK's stored values, in the TABLE_PREFS file of the current activity's application. Without
 * an activity, puts do nothing and gets give "" or 0.
 */
object AppPrefsUtils {

    private val sp: SharedPreferences?
        get() = BaseConstance.activity?.application?.getSharedPreferences("TABLE_PREFS", Context.MODE_PRIVATE)

    fun putString(key: String, value: String) {
        sp?.edit()?.putString(key, value)?.commit()
    }

    fun getString(key: String): String = sp?.getString(key, "") ?: ""

    fun putLong(key: String, value: Long) {
        sp?.edit()?.putLong(key, value)?.commit()
    }

    fun getLong(key: String): Long = sp?.getLong(key, 0) ?: 0
}
