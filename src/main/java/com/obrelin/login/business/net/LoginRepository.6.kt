package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

/**
 * 登录请求仓库
 */
class LoginRepository : BaseRepository() {

    companion object {
        /**
         * lazy uses synchronized initialization by default, so concurrent first calls to
         * getInstance still share one LoginRepository.
         */
        private val instance = lazy { LoginRepository() }

        /**
         * 获取单例实例
         */
        fun getInstance() = this.instance.value
    }

    /**
     * 验证安全问题答案
     */
    suspend fun verifyQuestionAnswer(username: String, answer: String): ApiResponse<String> {
        // runCatching captures any Throwable from the call, so failures come back as an error
        // ApiResponse and are not thrown to the caller.
        val result = runCatching {
            LoginClient.getApi().verifyQuestionAnswer(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                username,
                answer
            )
        }
        return if (result.isSuccess) {
            val response: BaseEncryption = result.getOrThrow()
            // Both len and res must be present. If either is null the call counts as failed, with
            // a NullPointerException as the cause.
            if (response.len != null && response.res != null) {
                try {
                    // Any exception from len.toInt(), d or the JSON parsing below is caught and
                    // turned into an error response by handleHttpError.
                    val decrypted = LYSDKLayoutTool.d(response.res, response.len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>" + response)
                    BaseConstance.loggerManager?.showLoggerI("b=========>" + decrypted)
                    val json = JSONObject(decrypted)
                    // optInt and optString return defaults for missing keys instead of throwing,
                    // so a reply without errno, errinfo or data still yields a response.
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val dataJsonStr = json.optString("data")
                    BaseConstance.loggerManager?.showLoggerI("data=========>" + dataJsonStr)
                    val dataObj: String? = if (dataJsonStr is String) {
                        dataJsonStr
                    } else if (dataJsonStr.isNotBlank() && isJson(dataJsonStr)) {
                        Gson().fromJson(dataJsonStr, String::class.java)
                    } else {
                        null
                    }
                    // errno becomes code and errinfo becomes message, so handleHttpOk receives the
                    // server's own status and text unchanged.
                    val apiResponse = ApiResponse<String>().apply {
                        this.code = errno
                        this.message = errinfo
                        this.data = dataObj
                    }
                    handleHttpOk(apiResponse)
                } catch (e: Exception) {
                    // The caught exception is kept as the cause of the Throwable passed on.
                    handleHttpError(Throwable(e))
                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            val e = result.exceptionOrNull()
            // A failed Result always holds its exception, so failures from the request reach
            // handleHttpError here.
            if (e != null) handleHttpError(e) else ApiFailedResponse<String>(-1000, "")
        }
    }

    /**
     * 获取安全问题
     */
    suspend fun getSecurityQuestion(username: String): ApiResponse<String> {
        // Decoding and error handling match verifyQuestionAnswer. Only the request differs, which
        // also sends the current language.
        val result = runCatching {
            LoginClient.getApi().getSecurityQuestion(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                username,
                LanguageUtils.getLang()
            )
        }
        return if (result.isSuccess) {
            val response: BaseEncryption = result.getOrThrow()
            if (response.len != null && response.res != null) {
                try {
                    // Any exception from len.toInt(), d or the JSON parsing below is caught and
                    // turned into an error response by handleHttpError.
                    val decrypted = LYSDKLayoutTool.d(response.res, response.len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>" + response)
                    BaseConstance.loggerManager?.showLoggerI("b=========>" + decrypted)
                    val json = JSONObject(decrypted)
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val dataJsonStr = json.optString("data")
                    BaseConstance.loggerManager?.showLoggerI("data=========>" + dataJsonStr)
                    val dataObj: String? = if (dataJsonStr is String) {
                        dataJsonStr
                    } else if (dataJsonStr.isNotBlank() && isJson(dataJsonStr)) {
                        Gson().fromJson(dataJsonStr, String::class.java)
                    } else {
                        null
                    }
                    val apiResponse = ApiResponse<String>().apply {
                        this.code = errno
                        this.message = errinfo
                        this.data = dataObj
                    }
                    handleHttpOk(apiResponse)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            val e = result.exceptionOrNull()
            if (e != null) handleHttpError(e) else ApiFailedResponse<String>(-1000, "")
        }
    }

    /**
     * 验证用户名
     */
    suspend fun verifyUsername(username: String): ApiResponse<String> {
        // Decoding and error handling match verifyQuestionAnswer. Only the request parameters
        // differ.
        val result = runCatching {
            LoginClient.getApi().verifyUsername(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                username
            )
        }
        return if (result.isSuccess) {
            val response: BaseEncryption = result.getOrThrow()
            if (response.len != null && response.res != null) {
                try {
                    // Any exception from len.toInt(), d or the JSON parsing below is caught and
                    // turned into an error response by handleHttpError.
                    val decrypted = LYSDKLayoutTool.d(response.res, response.len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>" + response)
                    BaseConstance.loggerManager?.showLoggerI("b=========>" + decrypted)
                    val json = JSONObject(decrypted)
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val dataJsonStr = json.optString("data")
                    BaseConstance.loggerManager?.showLoggerI("data=========>" + dataJsonStr)
                    val dataObj: String? = if (dataJsonStr is String) {
                        dataJsonStr
                    } else if (dataJsonStr.isNotBlank() && isJson(dataJsonStr)) {
                        Gson().fromJson(dataJsonStr, String::class.java)
                    } else {
                        null
                    }
                    val apiResponse = ApiResponse<String>().apply {
                        this.code = errno
                        this.message = errinfo
                        this.data = dataObj
                    }
                    handleHttpOk(apiResponse)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            val e = result.exceptionOrNull()
            if (e != null) handleHttpError(e) else ApiFailedResponse<String>(-1000, "")
        }
    }

    /**
     * 验证邮箱验证码
     */
    suspend fun verifyEmailCode(email: String, code: String): ApiResponse<String> {
        // Decoding and error handling match verifyQuestionAnswer. Only the request parameters
        // differ.
        val result = runCatching {
            LoginClient.getApi().verifyEmailCode(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                email,
                code
            )
        }
        return if (result.isSuccess) {
            val response: BaseEncryption = result.getOrThrow()
            if (response.len != null && response.res != null) {
                try {
                    // Any exception from len.toInt(), d or the JSON parsing below is caught and
                    // turned into an error response by handleHttpError.
                    val decrypted = LYSDKLayoutTool.d(response.res, response.len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>" + response)
                    BaseConstance.loggerManager?.showLoggerI("b=========>" + decrypted)
                    val json = JSONObject(decrypted)
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val dataJsonStr = json.optString("data")
                    BaseConstance.loggerManager?.showLoggerI("data=========>" + dataJsonStr)
                    val dataObj: String? = if (dataJsonStr is String) {
                        dataJsonStr
                    } else if (dataJsonStr.isNotBlank() && isJson(dataJsonStr)) {
                        Gson().fromJson(dataJsonStr, String::class.java)
                    } else {
                        null
                    }
                    val apiResponse = ApiResponse<String>().apply {
                        this.code = errno
                        this.message = errinfo
                        this.data = dataObj
                    }
                    handleHttpOk(apiResponse)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            val e = result.exceptionOrNull()
            if (e != null) handleHttpError(e) else ApiFailedResponse<String>(-1000, "")
        }
    }

}
