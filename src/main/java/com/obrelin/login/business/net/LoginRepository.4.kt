package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.login.business.bean.AccountCancel
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

/**
 * Shared through getInstance(); the class holds no per-call state, so every request in this file
 * goes through one instance.
 */
class LoginRepository : BaseRepository() {

    companion object {
        /**
         * A lazy delegate with the default mode is synchronized, so threads calling getInstance()
         * concurrently all get the same object.
         */
        private val repository by lazy<LoginRepository> { LoginRepository() }

        fun getInstance(): LoginRepository {
            return repository
        }
    }

    suspend fun requestPhoneCheck(phone: String, appId: String, check: Boolean): ApiResponse<String> {
        // runCatching turns any throwable from the network call into a failed Result, so this
        // method returns a response instead of throwing.
        val result = runCatching {
            LoginClient.api.smsLogin(phone, appId, check)
        }
        return if (result.isSuccess) {
            val response = result.getOrThrow()
            response.let {
                // The payload is usable only when both the encrypted body and its length are
                // present; otherwise the caller gets an error response, not a crash.
                if (it.res != null && it.len != null) {
                    try {
                        // Failures from decrypting or from JSONObject parsing go to the catch
                        // below and come back as an error response.
                        val b =  LYSDKLayoutTool.d(it.res!!,it.len!!.toInt())
                        BaseConstance.loggerManager?.showLoggerI("info=========>$it")
                        BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                        val jsonObject = JSONObject(b)
                        // If a key is missing, optInt gives 0 and optString gives an empty string,
                        // so an absent errno reads as code 0.
                        val errorCode = jsonObject.optInt("errno")
                        val message = jsonObject.optString("errinfo")
                        val data = jsonObject.optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$data")

                        var cData = data.let {
                            if (it !is String?) {
                                if (data.isNotBlank() && isJson(data)) {
                                    Gson().fromJson(data, String::class.java)
                                } else {
                                    null
                                }
                            } else {
                                it
                            }
                        }
                        val apiResponse = ApiResponse<String>()
                        apiResponse.code = errorCode
                        apiResponse.message = message
                        apiResponse.data = cData as String?
                        handleHttpOk(apiResponse)
                    } catch (e: Exception) {
                        handleHttpError(Throwable(e))
                    }
                } else {
                    handleHttpError(Throwable(NullPointerException("data is null")))
                }
            }
        } else {
            val e = result.exceptionOrNull()
            if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }

    }
    suspend fun requestAccountCancel(principal: String, type: String): ApiResponse<AccountCancel> {
        // An unset appId is sent as an empty string rather than stopping the request.
        val appId = BaseConstance.appId ?: ""
        val result = runCatching {
            LoginClient.api.getCanceledInfo(appId, principal, type)
        }
        return if (result.isSuccess) {
            val response = result.getOrThrow()
            response.let {
                if (it.res != null && it.len != null) {
                    try {
                        val b =  LYSDKLayoutTool.d(it.res!!,it.len!!.toInt())
                        BaseConstance.loggerManager?.showLoggerI("info=========>$it")
                        BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                        val jsonObject = JSONObject(b)
                        val errorCode = jsonObject.optInt("errno")
                        val message = jsonObject.optString("errinfo")
                        val data = jsonObject.optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$data")

                        var cData = (data as Any).let {
                            if (it !is AccountCancel?) {
                                // Data that is blank or fails isJson leaves the response data
                                // null, while the code and message are still passed on.
                                if (data.isNotBlank() && isJson(data)) {
                                    Gson().fromJson(data, AccountCancel::class.java)
                                } else {
                                    null
                                }
                            } else {
                                it
                            }
                        }
                        val apiResponse = ApiResponse<AccountCancel>()
                        apiResponse.code = errorCode
                        apiResponse.message = message
                        apiResponse.data = cData as AccountCancel?
                        handleHttpOk(apiResponse)
                    } catch (e: Exception) {
                        handleHttpError(Throwable(e))
                    }
                } else {
                    handleHttpError(Throwable(NullPointerException("data is null")))
                }
            }
        } else {
            val e = result.exceptionOrNull()
            if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }
    }
    /**
     * Returns nothing; the outcome reaches the caller only through the handlers passed to
     * handleResponse at the end.
     */
    suspend fun loginByAccount(account:String,password: String){
        val appId = BaseConstance.appId ?: ""
        // Any account that VerifyUtils does not accept as a mail address is sent with type "user",
        // so phone numbers and user names share that path.
        val type = if (!VerifyUtils.isMail(account)) {
            "user"
        } else {
            "email"
        }
        val result = runCatching {
            LoginClient.api.oauthLoginByPrincipal(appId, account, type, password)
        }
        // Success, decode failure and network failure all end up as an ApiResponse, so
        // handleResponse below runs on every path.
        val apiResponse: ApiResponse<UserAuth> = if (result.isSuccess) {
            val response = result.getOrThrow()
            response.let {
                if (it.res != null && it.len != null) {
                    try {
                        val b =  LYSDKLayoutTool.d(it.res!!,it.len!!.toInt())
                        BaseConstance.loggerManager?.showLoggerI("info=========>$it")
                        BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                        val jsonObject = JSONObject(b)
                        val errorCode = jsonObject.optInt("errno")
                        val message = jsonObject.optString("errinfo")
                        val data = jsonObject.optString("data")

                        BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                        val cData = (data as Any).let {
                            if (it !is UserAuth?) {
                                if (data.isNotBlank() && isJson(data)) {
                                    Gson().fromJson(data, UserAuth::class.java)
                                } else {
                                    null
                                }
                            } else {
                                it
                            }
                        }
                        val apiResponse = ApiResponse<UserAuth>()
                        apiResponse.code = errorCode
                        apiResponse.message = message
                        apiResponse.data =cData as UserAuth?
                        handleHttpOk(apiResponse)
                    } catch (e: Exception) {
                        handleHttpError(Throwable(e))
                    }
                } else {
                    handleHttpError(Throwable(NullPointerException("data is null")))
                }
            }
        } else {
            val e = result.exceptionOrNull()
            if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }
        // The two handlers take their arguments in opposite order, account then password versus
        // password then account, so keep each order as written.
        apiResponse.handleResponse(
            errorHandler = LoginErrorHandler(account,password),
            successHandler = UserLoginSuccessHandler(password,account)
        )
    }
}
