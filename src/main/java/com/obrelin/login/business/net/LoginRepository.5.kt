package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

open class LoginRepository : BaseRepository() {

    companion object {
        /**
         * lazy is synchronized by default, so concurrent callers share one instance.
         */
        private val instance = lazy { LoginRepository() }
        fun getInstance(): LoginRepository {
            return instance.value
        }
    }

    /**
     * Logs in with a saved token and passes the decrypted result on to the shared response handling.
     */
    suspend fun submitToken(token: String) {
        // Any exception from the call is captured in the Result and routed to handleHttpError
        // below rather than thrown to the caller.
        val result = runCatching {
            LoginClient.api.createSession(BaseConstance.appId ?: "", token)
        }
        val response: ApiResponse<UserAuth> = if (result.isSuccess) {
            val encryption: BaseEncryption = result.getOrThrow()
            val len = encryption.len
            val res = encryption.res
            // Both the ciphertext and its length are required; if either is missing, the error
            // path runs with "data is null".
            if (len != null && res != null) {
                try {
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>$encryption")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                    val jsonObject = JSONObject(b)
                    // optInt gives 0 when "errno" is missing or not numeric, and optString gives
                    // "" for a missing field, so an absent "data" leaves data null.
                    val errno = jsonObject.optInt("errno")
                    val errInfo = jsonObject.optString("errinfo")
                    val optString = jsonObject.optString("data")
                    var bean: Any? = optString
                    BaseConstance.loggerManager?.showLoggerI("data=========>$optString")
                    // optString always yields a String, so this branch always runs and data ends
                    // up as the Gson-parsed UserAuth or null.
                    if (bean !is UserAuth) {
                        // Blank or non-JSON data becomes null data instead of an error.
                        bean = if (optString.isNotBlank() && (isJson(optString))) {
                            Gson().fromJson(optString, UserAuth::class.java)
                        } else {
                            null
                        }
                    }
                    val apiResponse = ApiResponse<UserAuth>().apply {
                        code = errno
                        message = errInfo
                        data = bean as UserAuth?
                    }
                    handleHttpOk(apiResponse)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            val throwable = result.exceptionOrNull()
            if (throwable != null) handleHttpError(throwable) else ApiFailedResponse(-1000, "")
        }
        // Both callbacks are empty, and the function returns Unit, so the caller gets no result
        // back.
        response.handleResponse(onSuccessBody = { }, onErrorBody = { })
    }

    /**
     * Resets the password of [username] after checking the answer to the security question.
     */
    suspend fun verifySecurityAnswer(
        username: String,
        answer: String,
        password: String
    ): ApiResponse<String> {
        val result = runCatching {
            LoginClient.api.resetPasswordByQuestion(BaseConstance.appId ?: "", BaseConstance.sid, username, answer, password)
        }
        return if (result.isSuccess) {
            val encryption: BaseEncryption = result.getOrThrow()
            val len = encryption.len
            val res = encryption.res
            if (len != null && res != null) {
                try {
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>$encryption")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                    val jsonObject = JSONObject(b)
                    val errno = jsonObject.optInt("errno")
                    val errInfo = jsonObject.optString("errinfo")
                    val optString = jsonObject.optString("data")
                    var bean: Any? = optString
                    BaseConstance.loggerManager?.showLoggerI("data=========>$optString")
                    // optString always yields a String, so this branch never runs and data stays
                    // the raw "data" text, which is "" when the field is absent.
                    if (bean !is String) {
                        bean = if (optString.isNotBlank() && (isJson(optString))) {
                            Gson().fromJson(optString, String::class.java)
                        } else {
                            null
                        }
                    }
                    val apiResponse = ApiResponse<String>().apply {
                        code = errno
                        message = errInfo
                        data = bean as String?
                    }
                    handleHttpOk(apiResponse)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            val throwable = result.exceptionOrNull()
            if (throwable != null) handleHttpError(throwable) else ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Resets the password of the account bound to [email] with the code sent to it.
     */
    suspend fun resetPasswordByEmail(email: String, code: String, password: String): ApiResponse<String> {
        val result = runCatching {
            LoginClient.api.resetPasswordByEmail(BaseConstance.appId ?: "", BaseConstance.sid, email, code, password)
        }
        return if (result.isSuccess) {
            val encryption: BaseEncryption = result.getOrThrow()
            val len = encryption.len
            val res = encryption.res
            if (len != null && res != null) {
                try {
                    val b = LYSDKLayoutTool.d(res, len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>$encryption")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                    val jsonObject = JSONObject(b)
                    val errno = jsonObject.optInt("errno")
                    val errInfo = jsonObject.optString("errinfo")
                    val optString = jsonObject.optString("data")
                    var bean: Any? = optString
                    BaseConstance.loggerManager?.showLoggerI("data=========>$optString")
                    // optString always yields a String, so this branch never runs and data stays
                    // the raw "data" text, which is "" when the field is absent.
                    if (bean !is String) {
                        bean = if (optString.isNotBlank() && (isJson(optString))) {
                            Gson().fromJson(optString, String::class.java)
                        } else {
                            null
                        }
                    }
                    val apiResponse = ApiResponse<String>().apply {
                        code = errno
                        message = errInfo
                        data = bean as String?
                    }
                    handleHttpOk(apiResponse)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            val throwable = result.exceptionOrNull()
            if (throwable != null) handleHttpError(throwable) else ApiFailedResponse(-1000, "")
        }
    }
}
