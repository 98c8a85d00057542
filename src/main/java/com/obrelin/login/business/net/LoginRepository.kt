package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.RespModel
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.login.business.bean.ImageCode
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

// Login repository: each call sends a request, decrypts the reply and turns it into an API response.
open class LoginRepository :
    BaseRepository() {

    /**
     * One shared instance, built on first access under a lock. It is always a plain
     * LoginRepository, even though the class is open.
     */
    companion object {
        val getInstance: LoginRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LoginRepository()
        }
    }

    /**
     * Fetches config for this app version and sid. A reply with no "data" keeps its errno and
     * errinfo but carries null data.
     */
    suspend fun fetchVersionInfo(): ApiResponse<RespModel> {
        val apiResponse = kotlin.runCatching {
            // This call sends the fixed tag "android" as lang, where the other calls send
            // LanguageUtils.getLang().
            LoginClient.api.getConfig(
                version = LYSDKUtils.getVersion(context = BaseConstance.activity),
                appId = BaseConstance.appId.orEmpty(),
                sid = BaseConstance.sid,
                lang = "android"
            )
        }

        return if (apiResponse.isSuccess) {
            val info = apiResponse.getOrThrow()
            val len = info.len
            val res = info.res
            // Decryption needs both fields. If either is missing, the call fails with "data is
            // null" instead of an empty success.
            if (len != null && res != null) {
                // A failed decrypt or malformed JSON throws here and is turned into an error
                // response by the catch below.
                try {
                    // The reply body is encrypted; decrypt it with the length sent alongside
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                    var data: Any?
                    var msg: String
                    var errorCode: Int
                    with(JSONObject(b)) {
                        // optInt gives 0 when errno is absent, and optString gives "" for a
                        // missing errinfo or data.
                        errorCode = optInt("errno")
                        msg = optString("errinfo")
                        data = optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                        data = if (data is RespModel) {
                            data
                        } else if ((data as? String).isNullOrBlank()) {
                            null
                        } else if (isJson(data.toString())) {
                            Gson().fromJson(data.toString(), RespModel::class.java)
                        } else {
                            null
                        }
                    }
                    handleHttpOk(ApiResponse<RespModel>().apply {
                        code = errorCode
                        message = msg
                        this.data = data as? RespModel
                    })
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            apiResponse.exceptionOrNull()?.let { handleHttpError(it) } ?: ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Sends email, password and code to registerEmail and reads the reply's data as an ImageCode.
     */
    suspend fun fetchImageCode(
        email: String,
        password: String,
        code: String
    ): ApiResponse<ImageCode> {
        val apiResponse = kotlin.runCatching {
            LoginClient.api.registerEmail(
                appId = BaseConstance.appId.orEmpty(),
                sid = BaseConstance.sid,
                email = email,
                password = password,
                validCode = code,
                lang = LanguageUtils.getLang()
            )
        }

        return if (apiResponse.isSuccess) {
            val info = apiResponse.getOrThrow()
            val len = info.len
            val res = info.res
            if (len != null && res != null) {
                try {
                    // The reply body is encrypted; decrypt it with the length sent alongside
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                    var data: Any?
                    var msg: String
                    var errorCode: Int
                    with(JSONObject(b)) {
                        errorCode = optInt("errno")
                        msg = optString("errinfo")
                        data = optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                        data = if (data is ImageCode) {
                            data
                        } else if ((data as? String).isNullOrBlank()) {
                            null
                        } else if (isJson(data.toString())) {
                            Gson().fromJson(data.toString(), ImageCode::class.java)
                        } else {
                            null
                        }
                    }
                    handleHttpOk(ApiResponse<ImageCode>().apply {
                        this.code = errorCode
                        message = msg
                        this.data = data as? ImageCode
                    })
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            apiResponse.exceptionOrNull()?.let { handleHttpError(it) } ?: ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Sends the token and password to changePassword. Here data is returned as the raw string from
     * optString.
     */
    suspend fun verifyPassword(accessToken: String, password: String): ApiResponse<String> {
        val apiResponse = kotlin.runCatching {
            LoginClient.api.changePassword(
                accessToken = accessToken,
                password = password
            )
        }

        return if (apiResponse.isSuccess) {
            val info = apiResponse.getOrThrow()
            val len = info.len
            val res = info.res
            if (len != null && res != null) {
                try {
                    // The reply body is encrypted; decrypt it with the length sent alongside
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                    var data: Any?
                    var msg: String
                    var errorCode: Int
                    with(JSONObject(b)) {
                        errorCode = optInt("errno")
                        msg = optString("errinfo")
                        data = optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                        // optString always returns a String, so this branch is always taken. A
                        // missing "data" therefore comes back as "" rather than null.
                        data = if (data is String) {
                            data
                        } else if ((data as? String).isNullOrBlank()) {
                            null
                        } else if (isJson(data.toString())) {
                            Gson().fromJson(data.toString(), String::class.java)
                        } else {
                            null
                        }
                    }
                    // A non-zero errno still goes through handleHttpOk. The server code is handed
                    // on in code, not raised as an exception.
                    handleHttpOk(ApiResponse<String>().apply {
                        code = errorCode
                        message = msg
                        this.data = data as? String
                    })
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            apiResponse.exceptionOrNull()?.let { handleHttpError(it) } ?: ApiFailedResponse(-1000, "")
        }
    }
}
