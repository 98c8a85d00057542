/*
 * Keeps key-value settings in one private preferences file, reached through a single lazily
 * created instance. init must run before any other call, because it sets both the preferences and
 * the one editor that every put method reuses. Each write commits synchronously, and each read
 * returns a fixed default when the key is absent.
 */
package com.obrelin.payframework.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

class AppPrefsUtils {
    companion object {
        val instance: AppPrefsUtils by lazy {
            AppPrefsUtils()
        }
    }

    /**
     * Shared by all writers, so every commit also writes any other change left pending on this
     * editor.
     */
    private lateinit var ed: SharedPreferences.Editor

    private lateinit var sp: SharedPreferences

    fun init(application: Application) {
        sp = application.getSharedPreferences("TABLE_PREFS", Context.MODE_PRIVATE)
        ed = sp.edit()
    }

    fun putString(key: String, value: String) {
        ed.putString(key, value)
        ed.commit()
    }

    fun getString(key: String): String? {
        // Returns an empty string, not null, for a missing key.
        return sp.getString(key, "")
    }

    fun putBoolean(key: String, value: Boolean) {
        ed.putBoolean(key, value)
        ed.commit()
    }

    fun getBoolean(key: String): Boolean {
        return sp.getBoolean(key, false)
    }

    fun putInt(key: String, value: Int) {
        ed.putInt(key, value)
        ed.commit()
    }

    fun getInt(key: String): Int {
        return sp.getInt(key, 0)
    }

    fun putLong(key: String, value: Long) {
        ed.putLong(key, value)
        ed.commit()
    }

    fun getLong(key: String): Long {
        return sp.getLong(key, 0)
    }

    /**
     * Adds to the stored set rather than replacing it: with {"a"} stored, putting {"b"} saves
     * {"a","b"}, so this method never removes elements.
     */
    fun putStringSet(key: String, set: Set<String>) {
        val setOld = getStringSet(key)
        // Copies into a new mutable set, so the set returned by the preferences is not changed in
        // place.
        val setNew = setOld?.toMutableSet()
        setNew?.addAll(set)
        ed.putStringSet(key, setNew)
        ed.commit()
    }

    fun getStringSet(key: String): Set<String>? {
        return sp.getStringSet(key, emptySet())
    }

    fun remove(key: String) {
        ed.remove(key)
        ed.commit()
    }
}
