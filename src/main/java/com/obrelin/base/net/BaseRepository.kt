/*
 * Turns the outcome of a network call into an ApiResponse: an ApiSuccessResponse when the code is
 * 0 or 200 and usable data is present, otherwise an ApiFailedResponse. executeHttpEncryption
 * decrypts the payload with LYSDKLayoutTool.d, reads errno, errinfo and data from the JSON and
 * converts data to T. executeHttpAuxiliary takes an already decoded errno/errinfo/data body. Both
 * then go through handleHttpOk, which checks the code and then the data, or through
 * handleHttpError, which maps a thrown exception to code -1001. Coroutine cancellation is
 * rethrown, not converted.
 */
package com.obrelin.base.net

import com.google.gson.Gson
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.common.BaseConstance
import com.obrelin.wb.util.LYSDKLayoutTool
import kotlinx.coroutines.CancellationException

import org.json.JSONObject

open class BaseRepository {


    /**
     * Inline with reified T so the decoded data can be tested against T and deserialized through
     * T::class.java. block is not a suspend function, so it must return an already finished
     * result.
     */
    inline fun <reified T> executeHttpEncryption(
        block: () -> BaseEncryption
    ): ApiResponse<T> {
        val kotlinResult = runCatching { block() }
        return if (kotlinResult.isSuccess) {
            val info = kotlinResult.getOrThrow()
            val res = info.res
            val len = info.len
            // Missing res or len gives code -1001 with the message
            // "java.lang.NullPointerException: data is null", since a Throwable built from a cause
            // takes the cause's toString.
            if (len == null || res == null) {
                return handleHttpError(
                    Throwable(
                        NullPointerException("data is null")
                    )
                )
            }
            try {
                // Any exception from decrypting, JSON parsing or Gson falls into the catch below
                // and becomes code -1001.
                val b = LYSDKLayoutTool.d(res, len.toInt())
                BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                val json = JSONObject(b)
                // A missing errno reads as 0, which isSuccess accepts, so a reply without errno is
                // judged on its data alone.
                val errno = json.optInt("errno")
                val errInfo = json.optString("errinfo")
                val data = json.optString("data")
                var value: Any? = data
                BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                // Keep the raw string when T accepts it, otherwise parse it as JSON into T
                if (value !is T) {
                    // Gson runs only when data parses as a non-empty JSON object; blank data or a
                    // JSON array leaves value null, which then fails the data check with -1000 if
                    // the code was a success.
                    value = if (data.isNotBlank() && isJson(data)) {
                        Gson().fromJson(data, T::class.java)
                    } else null
                }
                // The unchecked cast holds because value is by now either a T or null.
                @Suppress("UNCHECKED_CAST")
                val success = ApiResponse(value, errno, errInfo) as ApiResponse<T>
                handleHttpOk(success)
            } catch (e: Exception) {
                handleHttpError(Throwable(e))
            }
        } else {
            kotlinResult.exceptionOrNull()?.let {
                // A cancelled caller stays cancelled; it is no request failure.
                if (it is CancellationException) throw it
                handleHttpError(it)
            } ?: ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Suspending counterpart for bodies already decoded into ApiResponseAuxiliary: errno becomes
     * the code and errinfo the message, with no decryption and no conversion of data.
     */
    suspend fun <T> executeHttpAuxiliary(
        block: suspend () -> ApiResponseAuxiliary<T>
    ): ApiResponse<T> {
        val kotlinResult = runCatching { block() }
        return if (kotlinResult.isSuccess) {
            val info = kotlinResult.getOrThrow()
            BaseConstance.loggerManager?.showLoggerI("data==========>$info")
            val success = ApiResponse(info.data, info.errno, info.errinfo)
            handleHttpOk(success)
        } else {
            kotlinResult.exceptionOrNull()?.let {
                // A cancelled caller stays cancelled; it is no request failure.
                if (it is CancellationException) throw it
                handleHttpError(it)
            } ?: ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Prints the stack trace and reports code -1001 with the throwable's own message, which may be
     * null.
     */
    fun <T> handleHttpError(e: Throwable): ApiFailedResponse<T> = run {
        e.printStackTrace()
        ApiFailedResponse(-1001, e.message)
    }

    /**
     * Failure codes keep the server's code and message, so errno 5 with errinfo "x" gives
     * ApiFailedResponse(5, "x"); success codes still depend on the data check.
     */
    fun <T> handleHttpOk(data: ApiResponse<T>): ApiResponse<T> {
        return if (data.isSuccess) {
            getHttpSuccessResponse(data)
        } else {
            ApiFailedResponse(data.code, data.message)
        }
    }

    private fun <T> getHttpSuccessResponse(response: ApiResponse<T>): ApiResponse<T> = run {
        val result = response.data
        // Data counts as present when it is non-null and, if it is a List, non-empty; other types
        // such as maps pass whatever their size. An empty list with code 200 gives
        // ApiFailedResponse(-1000, "").
        val success =
            result != null
                    && (result as? List<*>)?.isNotEmpty() != false
        if (success) {
            ApiSuccessResponse(result)
        } else {
            ApiFailedResponse(-1000, "")
        }
    }

    /**
     * True only for a JSON object with at least one key: "{}" and arrays such as "[1]" give false,
     * and parse errors are printed and also give false.
     */
    fun isJson(string: String): Boolean {
        var valid = false
        try {
            val jsonObject = JSONObject(string)
            if (jsonObject.length() > 0) {
                valid = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return valid
    }


}
