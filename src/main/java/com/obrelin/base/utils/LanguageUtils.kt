/*
 * Maps LanguageType to short codes, Locales and file names, applies a Locale to a context's
 * resources, and stores string tables in two places: as JSON files in the activity's files
 * directory and on ServerLanguageConfig.languageBean. loadLanguage reads a table back from its
 * file. updateLanguage merges a server table into the file table before saveLanguage writes the
 * result to both stores. A null type always uses the simplified Chinese file and setter.
 */
package com.obrelin.base.utils

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.LanguageType
import com.obrelin.base.config.ServerLanguageConfig
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.util.Locale

object LanguageUtils {
    /**
     * Japanese yields "jp"; any type not listed, English included, yields "en".
     */
    fun getLang(): String {
        return when (BaseConstance.currentLanguage) {
            LanguageType.CHINESE -> {
                "zh"
            }
            LanguageType.JAPANESE -> {
                "jp"
            }
            LanguageType.TRADITIONAL_CHINESE -> {
                "zh_tw"
            }
            else -> {
                "en"
            }
        }
    }

    fun isZH(): Boolean = BaseConstance.currentLanguage == LanguageType.CHINESE

    fun isEn(): Boolean = BaseConstance.currentLanguage == LanguageType.ENGLISH

    fun getSystemLanguage(): LanguageType {
        // Language "zh" with an empty country or "CN" gives simplified Chinese, and any other
        // country (for example "TW") gives traditional Chinese; "ja" gives Japanese and every
        // other language gives English.
        return when (Locale.getDefault().language) {
            "zh" -> {
                if (Locale.getDefault().country != "" && Locale.getDefault().country != "CN") {
                    LanguageType.TRADITIONAL_CHINESE
                } else {
                    LanguageType.CHINESE
                }
            }
            "ja" -> {
                LanguageType.JAPANESE
            }
            else -> {
                LanguageType.ENGLISH
            }
        }
    }

    /**
     * Does nothing for a null context; otherwise, after updateConfiguration, resources looked up
     * through this context use the new locale.
     */
    fun setSDKLanguage(context: Context?, newLanguage: LanguageType) {
        if (context != null) {
            val config = context.resources.configuration
            val sysLocale: Locale = getLocaleByLanguage(newLanguage)
            // API 17 and newer use setLocale; older versions set the locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(sysLocale)
            } else {
                config.locale = sysLocale
            }
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
        }
    }

    private fun getLocaleByLanguage(language: LanguageType): Locale {
        return when (language) {
            LanguageType.CHINESE -> {
                Locale.SIMPLIFIED_CHINESE
            }
            LanguageType.JAPANESE -> {
                Locale.JAPAN
            }
            LanguageType.TRADITIONAL_CHINESE -> {
                Locale.TRADITIONAL_CHINESE
            }
            LanguageType.ENGLISH -> {
                Locale.ENGLISH
            }
        }
    }

    private fun getTypeFileName(type: LanguageType?): String {
        return when (type) {
            LanguageType.JAPANESE -> {
                "language_jp"
            }
            LanguageType.TRADITIONAL_CHINESE -> {
                "language_tw"
            }
            LanguageType.ENGLISH -> {
                "language_en"
            }
            else -> {
                "language_zh"
            }
        }
    }

    /**
     * Writes the file first, then memory, so a failed write throws before the in-memory table is
     * replaced.
     */
    fun saveLanguage(type: LanguageType?, language: MutableMap<*, *>?) {
        saveLanguageToFile(type, language)
        saveLanguageToLocal(type, language)
    }

    fun saveLanguageToFile(type: LanguageType?, language: Map<*, *>?) {
        val fileName = getTypeFileName(type)
        val file = File(BaseConstance.activity?.filesDir?.path + "/$fileName.txt")
        val write =
            BufferedWriter(FileWriter(file))
        // HTML escaping is off so characters like < and & stay literal in the JSON; FileWriter
        // overwrites any existing content.
        write.write(GsonBuilder().disableHtmlEscaping().create().toJson(language))
        write.close()
    }

    fun saveLanguageToLocal(type: LanguageType?, language: Map<*, *>?) {
        val languageBean = ServerLanguageConfig.languageBean
        val map = language as MutableMap<String, String>?
        when (type) {
            LanguageType.JAPANESE -> {
                languageBean?.setJp(map)
            }
            LanguageType.TRADITIONAL_CHINESE -> {
                languageBean?.setZh_tw(map)
            }
            LanguageType.ENGLISH -> {
                languageBean?.setEn(map)
            }
            else -> {
                languageBean?.setZh(map)
            }
        }
    }

    /**
     * A missing file is created empty, and Gson turns empty text into null, so callers get null
     * until a table has been saved for this type.
     */
    fun loadLanguage(type: LanguageType?): MutableMap<*, *>? {
        val typeFileName = getTypeFileName(type)
        val file = File(BaseConstance.activity?.filesDir?.path + "/$typeFileName.txt")
        if (!file.exists()) {
            file.createNewFile()
        }
        val readText = file.readText()
        return Gson().fromJson(readText, MutableMap::class.java)
    }

    fun updateLanguage(
        type: LanguageType?,
        fileLanguage: MutableMap<*, *>?,
        serverLanguage: MutableMap<String, String>?
    ) {
        // With no server table, the file table only becomes the in-memory one. With no file table,
        // the server table is saved to both stores.
        if (serverLanguage == null) {
            saveLanguageToLocal(type, fileLanguage)
        } else if (fileLanguage == null) {
            saveLanguage(type, serverLanguage)
        } else {
            val serverKeyList = ArrayList<String>()
            val serverValueList = ArrayList<String>()
            serverLanguage.entries.forEach {
                serverKeyList.add(it.key)
                serverValueList.add(it.value)
            }
            val fileMap = fileLanguage as MutableMap<String, String>
            if (serverKeyList.size != 0) {
                // Only keys already in the file table take the server value; other server keys are
                // dropped. File {a:1, b:2} with server {b:9, c:3} gives {a:1, b:9}. The inner loop
                // body runs only when fileMap is non-empty, and return@forEachIndexed moves on to
                // the next server key after the first write.
                serverKeyList.forEachIndexed { index, key ->
                    fileMap.entries.forEach {
                        if (fileMap.containsKey(key)) {
                            fileMap[key] = serverValueList[index]
                            return@forEachIndexed
                        }
                    }
                }
            }
            // fileMap is the caller's fileLanguage object, so the merge also changes that map.
            saveLanguage(type, fileMap)
        }
    }

}
