package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.login.business.bean.LYReportModel
import com.obrelin.login.business.bean.Register
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

// Each call wraps an API request and turns its encrypted reply into an ApiResponse.
internal open class LoginRepository : BaseRepository() {

    /**
     * The single shared repository is created on first use, and creation is synchronized so that
     * concurrent first callers get the same instance.
     */
    companion object {
        val instance: LoginRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LoginRepository() }
    }

    suspend fun authenticate(
        principal: String,
        clientId: String,
        type: String,
        autoRegister: Boolean,
        identity: String
    ): ApiResponse<Register> {
        // A network or transport exception is caught here and reported through handleHttpError
        // below. Only a returned body goes on to decryption.
        val result = runCatching {
            LoginClient.api.oauthTokenLogin(principal, clientId, type, autoRegister, identity)
        }
        return if (result.isSuccess) {
            val baseEncryption = result.getOrThrow()
            val len = baseEncryption.len
            val res = baseEncryption.res
            // Both fields are needed to decrypt. If either is null, the call is reported as an
            // error instead of an empty success.
            if (len != null && res != null) {
                try {
                    // The payload is decrypted using the length sent with it, and that length is
                    // narrowed to Int first.
                    val data = LYSDKLayoutTool.d(res, len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>$baseEncryption")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$data")
                    val json = JSONObject(data)
                    // optInt gives 0 and optString gives "" when a key is missing. A reply without
                    // errno therefore reaches handleHttpOk with code 0.
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val jsonData = json.optString("data")
                    BaseConstance.loggerManager?.showLoggerI("data=========>$jsonData")
                    val dataInfo: Any = jsonData
                    // jsonData is a String, so this cast never yields a Register. The data is
                    // always parsed by Gson, and data stays null when the field is blank or not
                    // JSON.
                    val d = dataInfo as? Register ?: if (jsonData.isNotBlank() && isJson(jsonData)) {
                        Gson().fromJson(jsonData, Register::class.java)
                    } else {
                        null
                    }
                    val ret = ApiResponse<Register>()
                    // The server's errno and errinfo are copied as they are. handleHttpOk is left
                    // to decide how the code is interpreted.
                    ret.code = errno
                    ret.message = errinfo
                    ret.data = d
                    handleHttpOk(ret)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            result.exceptionOrNull()?.let { handleHttpError(it) } ?: ApiFailedResponse(-1000, "")
        }
    }

    suspend fun sendSmsCode(
        phone: String
    ): ApiResponse<String> {
        val result = runCatching {
            // A null appId is sent as an empty string rather than failing the call.
            LoginClient.api.resetPasswordBySms(BaseConstance.appId ?: "", BaseConstance.sid, phone, "0")
        }
        return if (result.isSuccess) {
            val baseEncryption = result.getOrThrow()
            val len = baseEncryption.len
            val res = baseEncryption.res
            if (len != null && res != null) {
                try {
                    val data = LYSDKLayoutTool.d(res, len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>$baseEncryption")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$data")
                    val json = JSONObject(data)
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val jsonData = json.optString("data")
                    BaseConstance.loggerManager?.showLoggerI("data=========>$jsonData")
                    val dataInfo: Any = jsonData
                    // Here the cast always succeeds because jsonData is a String. The raw "data"
                    // text is returned as is, and it is "" when the field is absent, so the Gson
                    // branch below does not run.
                    val d = dataInfo as? String ?: if (jsonData.isNotBlank() && isJson(jsonData)) {
                        Gson().fromJson(jsonData, String::class.java)
                    } else {
                        null
                    }
                    val ret = ApiResponse<String>()
                    ret.code = errno
                    ret.message = errinfo
                    ret.data = d
                    handleHttpOk(ret)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            result.exceptionOrNull()?.let { handleHttpError(it) } ?: ApiFailedResponse(-1000, "")
        }
    }

    suspend fun resetPasswordByPhone(
        phone: String,
        code: String,
        password: String
    ): ApiResponse<String> {
        val result = runCatching {
            // A null appId is sent as an empty string here as well.
            LoginClient.api.resetPasswordByMobile(BaseConstance.appId ?: "", BaseConstance.sid, phone, code, password
            )
        }
        return if (result.isSuccess) {
            val baseEncryption = result.getOrThrow()
            val len = baseEncryption.len
            val res = baseEncryption.res
            if (len != null && res != null) {
                try {
                    val data = LYSDKLayoutTool.d(res, len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>$baseEncryption")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$data")
                    val json = JSONObject(data)
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val jsonData = json.optString("data")
                    BaseConstance.loggerManager?.showLoggerI("data=========>$jsonData")
                    val dataInfo: Any = jsonData
                    // As in sendSmsCode, data is the raw "data" string, or "" when the field is
                    // missing.
                    val d = dataInfo as? String ?: if (jsonData.isNotBlank() && isJson(jsonData)) {
                        Gson().fromJson(jsonData, String::class.java)
                    } else {
                        null
                    }
                    val ret = ApiResponse<String>()
                    ret.code = errno
                    ret.message = errinfo
                    ret.data = d
                    handleHttpOk(ret)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))

                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            result.exceptionOrNull()?.let { handleHttpError(it) } ?: ApiFailedResponse(-1000, "")
        }
    }

    /**
     * 登陆上報
     */
    suspend fun reportLogin(): ApiResponse<LYReportModel> {
        val result = runCatching {
            // The last argument is 1 for a guest account and 0 for any other user type.
            LoginClient.api.reportIdle(
                BaseConstance.appId ?: "", BaseConstance.user_app_token,
                if (BaseConstance.userType == UserType.TYPE_USER_GUEST) 1 else 0
            )
        }
        return if (result.isSuccess) {
            val baseEncryption = result.getOrThrow()
            val len = baseEncryption.len
            val res = baseEncryption.res
            if (len != null && res != null) {
                try {
                    val data = LYSDKLayoutTool.d(res, len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>$baseEncryption")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$data")
                    val json = JSONObject(data)
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val jsonData = json.optString("data")
                    BaseConstance.loggerManager?.showLoggerI("data=========>$jsonData")
                    val dataInfo: Any = jsonData
                    // The cast never matches a String. An LYReportModel comes only from Gson
                    // parsing JSON text, and otherwise data is null.
                    val d = dataInfo as? LYReportModel ?: if (jsonData.isNotBlank() && isJson(jsonData)) {
                        Gson().fromJson(jsonData, LYReportModel::class.java)
                    } else {
                        null
                    }
                    val ret = ApiResponse<LYReportModel>()
                    ret.code = errno
                    ret.message = errinfo
                    ret.data = d
                    handleHttpOk(ret)
                } catch (e: Exception) {
                    handleHttpError(Throwable(e))
                }
            } else {
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            result.exceptionOrNull()?.let { handleHttpError(it) } ?: ApiFailedResponse(-1000, "")
        }
    }

}
