/*
 * Collects device and app details: URL-encoded model, OS name and version, a coarse CPU ABI
 * family, a device identifier and the app version name. It also provides random strings, clipboard
 * copying and a connectivity check. The OS version, identifier and CPU value are cached in their
 * properties' backing fields once non-blank, so later reads on this singleton skip the lookup. The
 * identifier comes from the AppPrefsUtils value, then from a system identifier read through
 * BaseConstance.activity, then from a new random string saved to prefs. Failures are caught and
 * replaced by defaults such as "unknown", "0.0.0", "armeabi" or false.
 */
package com.obrelin.base.utils

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.obrelin.base.common.BaseConstance
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URLEncoder
import java.util.Random

object LYSDKUtils {
    fun getDeviceName(): String {
        try {
            val buildModel = Build.MODEL
            if (!TextUtils.isEmpty(buildModel)) {
                // UTF-8 URL encoding turns spaces into "+", e.g. "Pixel 7" becomes "Pixel+7"; an
                // empty model or an encoding exception yields "unknown".
                return URLEncoder.encode(buildModel, "UTF-8")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "unknown"
    }

    /**
     * Each character is drawn independently from 36 lowercase letters and digits; a length of 0 or
     * less gives an empty string because the range is empty.
     */
    fun getRandomString(length: Int): String {
        val base =
            "abcdefghijklmnopqrstuvwxyz0123456789"
        val random = Random()
        val sb = StringBuffer()
        for (i in 0 until length) {
            val number = random.nextInt(base.length)
            sb.append(base[number])
        }
        return sb.toString()
    }

    /**
     * 判断设备是否为HarmonyOS(鸿蒙系统)
     *
     * @return true为鸿蒙系统，否则返回false
     */
    private fun isHarmonyOS(): Boolean {
        // On devices without the BuildEx class the reflection throws, and runCatching turns that
        // into false; the brand comparison is case-sensitive.
        return runCatching {
            val buildExClass = Class.forName("com.huawei.system.BuildEx")
            val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass) as Any
            "harmony" == osBrand
        }.getOrDefault(false)
    }

    /**
     * 获取鸿蒙系统版本号 如果不是鸿蒙系统获取失败则为unknown
     *
     */
    private fun getHarmonyVersion(): String {
        val ver = runCatching {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getDeclaredMethod("get", String::class.java)
            get.invoke(
                c,
                "hw_sc.build.platform.version"
            ) as String?
        }
        // A null, blank or failed property read becomes "unknown".
        return ver.getOrNull()?.takeIf { it.isNotBlank() } ?: "unknown"
    }


    /**
     * The prefix and version are joined with no separator, e.g. "Android13"; assigning a blank
     * string makes the next read detect the OS again.
     */
    var osVersion: String = ""
        get() {
            if(field.isNotBlank()) return field
            field = if (isHarmonyOS()) {
                "Harmony" + getHarmonyVersion()
            } else {
                "Android" + Build.VERSION.RELEASE
            }
            return field
        }

    private fun createLocalIMEI(): String {
        return getRandomString(16).also {
            AppPrefsUtils.putString("key_imei_local_sdk", it)
        }
    }

    /**
     * Lookup order is cached field, saved prefs value, system identifier, then a new random value;
     * only the random value is written to prefs, so a system identifier is fetched again in each
     * new process.
     */
    var imei: String = ""
        get() {
            if(field.isNotBlank()) return field
            field =  AppPrefsUtils.getString("key_imei_local_sdk")
            if(field.isNotBlank()) return field
            field = getId() ?: ""
            if(field.isNotBlank()) return field
            field = createLocalIMEI()
            return field
        }


    fun getVersion(context: Context?): String {
        context ?: return "0.0.0"
        // A null context, a missing package, or a null or blank versionName all give "0.0.0".
        return runCatching {
            val packageManager = context.packageManager
            packageManager.getPackageInfo(
                context.packageName,
                0
            ).versionName

        }.getOrNull()?.takeIf { !it.isNullOrBlank() } ?: "0.0.0"
    }



    /**
     * A failed read returns "armeabi" without caching it, so the getprop command runs again on the
     * next read.
     */
    var deviceCPU:String = ""
        get() {
            if(field.isNotBlank()) return field
            val getProp = "getprop ro.product.cpu.abi"
            val osCPU = runCatching {
                val process = Runtime.getRuntime().exec(getProp)
                val reader =
                    BufferedReader(InputStreamReader(process.inputStream))
                // destroy also closes the process's streams, the reader's among them.
                try { reader.readLine() } finally { process.destroy() }
            }
            var cpuName = "armeabi"
            if(osCPU.isSuccess&&osCPU.getOrThrow().isNotBlank()){
                val abi = osCPU.getOrThrow()
                // Any ABI containing "x86", x86_64 included, maps to "x86"; both 32- and 64-bit
                // ARM map to "armeabi-v7a"; anything else stays "armeabi".
                if (abi.contains("x86")) {
                    cpuName = "x86"
                } else if (abi.contains("armeabi-v7a") || abi.contains("arm64-v8a")) {
                    cpuName = "armeabi-v7a"
                }
                return cpuName.also{field = it}

            }
            return cpuName
        }

    private fun getId():String?{
        return runCatching {
            // This return leaves getId itself, since runCatching is inline, so no activity means
            // null.
            val currentActivity: Activity = BaseConstance.activity ?: return null

            val deviceID: String?
            if (Build.VERSION.SDK_INT >= 29){
                // Android 10 不让获取 IMEI 了，使用 AndroidID
                return Settings.Secure.getString(currentActivity.contentResolver, Settings.Secure.ANDROID_ID)
            }
            val tm = currentActivity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Below API 23, or without READ_PHONE_STATE granted, no identifier is read; otherwise
            // API 26+ uses imei, older versions use deviceId, and ANDROID_ID is used when deviceId
            // is null. Any SecurityException is caught and gives null.
            if ((Build.VERSION.SDK_INT < 23 || currentActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) { deviceID = null } else {
                deviceID = if (tm.deviceId != null)
                    if (Build.VERSION.SDK_INT >= 26) tm.imei else tm.deviceId
                else
                    Settings.Secure.getString(currentActivity.contentResolver, Settings.Secure.ANDROID_ID)
            }
            deviceID
        }.getOrNull()
    }

    /**
     * A null context does nothing; if the clipboard service is missing, the !! below throws.
     */
    fun doCopyText(mContext: Context?, content: String) {
        if(mContext != null){
            val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            // 创建标签为 data 的纯文本剪贴数据，内容为 content
            val clipData = ClipData.newPlainText("data", content)

            //将需要粘贴的内容添加到剪切板
            cm!!.setPrimaryClip(clipData)
        }
    }

    /**
     * Any exception, such as a SecurityException without the network-state permission, gives
     * false; "connected" here reflects the active network state, not confirmed internet
     * reachability.
     */
    fun isNetWorkAvailable(context: Context?):Boolean{
        if(context != null){
            return runCatching {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = cm.activeNetworkInfo
                networkInfo != null && networkInfo.isConnected
            }.getOrDefault(false)
        }
        return false
    }

}
