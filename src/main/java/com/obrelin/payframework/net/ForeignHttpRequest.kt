/*
 * Blocking HTTP calls to the pay server with form-encoded parameters. GET puts the query on the
 * URL, POST writes it as the body. A status of 400 or more reads the error body and then throws,
 * so it ends in onFail(-1) like any connect, timeout or JSON error. raw calls pass the body on
 * untouched. Other calls parse JSON and pass on the data field only when the code is 0, otherwise
 * the server's code and message. An exception thrown from cb.onSuccess is caught here too, so that
 * callback then also gets onFail(-1).
 */
package com.obrelin.payframework.net

import com.obrelin.payframework.call.ForeignPayHttpCallback
import com.obrelin.payframework.ex.FOREIGN_CONNECT_READ_TIME_OUT
import com.obrelin.payframework.ex.FOREIGN_CONNECT_TIME_OUT
import com.obrelin.payframework.ex.FOREIGN_HTTP_KEY_CODE
import com.obrelin.payframework.ex.FOREIGN_HTTP_KEY_DATA
import com.obrelin.payframework.ex.FOREIGN_HTTP_KEY_MESSAGE
import com.obrelin.payframework.utils.DataReportUtils
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/**
 * The pay server's HTTP calls, run on ForeignThreadPoolUtils' pool: get and post hand on the
 * reply's data when its code is 0; getRaw and postRaw hand on the whole reply.
 */
object ForeignHttpRequest {
    /**
     * get and getRaw take String values; post takes Any and its values become text through
     * toString.
     */
    fun get(url: String, params: MutableMap<String, String>, cb: ForeignPayHttpCallback) =
        request("GET", url, params, cb, false)

    fun post(url: String, params: Map<String, Any>, cb: ForeignPayHttpCallback) =
        request("POST", url, params, cb, false)

    fun getRaw(url: String, params: MutableMap<String, String>, cb: ForeignPayHttpCallback) =
        request("GET", url, params, cb, true)

    fun postRaw(url: String, params: MutableMap<String, String>, cb: ForeignPayHttpCallback) =
        request("POST", url, params, cb, true)

    private fun request(method: String, url: String, params: Map<String, Any>, cb: ForeignPayHttpCallback, raw: Boolean) {
        // For example, a=1 and b=x y become "a=1&b=x+y", since URLEncoder turns spaces into plus
        // signs.
        val query = params.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value.toString(), "UTF-8")
        }
        // Kept outside the try so the exception report carries whatever body was read before the
        // failure.
        var result = ""
        try {
            // GET with no params uses the URL unchanged, with no trailing question mark.
            val target = if (method == "GET" && query.isNotEmpty()) "$url?$query" else url
            val connection = URL(target).openConnection() as HttpURLConnection
            connection.requestMethod = method
            connection.connectTimeout = FOREIGN_CONNECT_TIME_OUT
            connection.readTimeout = FOREIGN_CONNECT_READ_TIME_OUT
            if (method == "POST") {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                // Kotlin's toByteArray uses UTF-8, matching the encoding of the query; with no
                // params zero bytes are written.
                connection.outputStream.use { it.write(query.toByteArray()) }
            }
            val status = connection.responseCode
            // The error stream can be null, in which case result stays empty.
            result = (if (status < 400) connection.inputStream else connection.errorStream)
                ?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
            // Thrown after reading, so the error body reaches addNetException.
            if (status >= 400) throw IllegalStateException("HTTP $status")
            if (raw) {
                cb.onSuccess(result)
                return
            }
            val json = JSONObject(result)
            // A reply without the code key reads as -1 and takes the failure path.
            val code = json.optInt(FOREIGN_HTTP_KEY_CODE, -1)
            if (code == 0) {
                cb.onSuccess(json.optString(FOREIGN_HTTP_KEY_DATA))
            } else {
                val message = json.optString(FOREIGN_HTTP_KEY_MESSAGE)
                DataReportUtils.addNetError(url, query, result, message)
                // The server's own code is passed on, unlike the -1 of the catch.
                cb.onFail(code, Exception(message))
            }
        } catch (e: Exception) {
            DataReportUtils.addNetException(url, query, result, e)
            cb.onFail(-1, e)
        }
    }
}
