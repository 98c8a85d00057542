package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.login.business.bean.CheckGuest
import com.obrelin.login.business.bean.SyncTimeModel
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

// Each request calls the login API, decrypts the encrypted reply and parses it into an ApiResponse.
class LoginRepository : BaseRepository() {

    /**
     * by lazy synchronizes the first access by default, so concurrent callers share one instance.
     */
    companion object {
        // 做单例,使用的时候直接调用get方法即可
        val instance: LoginRepository by lazy { LoginRepository() }
    }

    suspend fun checkGuest():
            ApiResponse<CheckGuest> {
        var baseEncryption: BaseEncryption
        try {
            baseEncryption = LoginClient.getApi().quickRegister(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                LYSDKUtils.imei,
                "201512"
            )
        } catch (e: Throwable) {
            // A failed request returns here, before any decrypting or parsing.
            return handleHttpError(e)
        }
        val len = baseEncryption.len
        val res = baseEncryption.res
        // A reply missing either field is reported through handleHttpError, the same path as a
        // network failure, so callers see one error shape.
        if (len == null || res == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        // Any exception from decrypt, JSONObject or Gson is returned as an error response, never
        // thrown to the caller.
        return try {
            // The reply arrives as a separate length and payload; len is narrowed to Int before
            // both are handed to decrypt.
            val decrypted = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager?.showLoggerI("info=========>$baseEncryption")
            BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
            val json = JSONObject(decrypted)
            // optInt gives 0 and optString gives an empty string when a key is missing, so a reply
            // without errno reads as code 0.
            val errno = json.optInt("errno")
            val errinfo = json.optString("errinfo")
            val dataJson = json.optString("data")
            var data: Any? = dataJson
            BaseConstance.loggerManager?.showLoggerI("data=========>$dataJson")
            if (data !is CheckGuest) {
                data =
                    if (dataJson.isBlank() || !isJson(dataJson))
                        null
                    else
                        Gson().fromJson(dataJson, CheckGuest::class.java)
            }
            val apiResponse = ApiResponse<CheckGuest>()
            // errno and errinfo are copied even when data is null, so the caller can still read
            // the server's code and message.
            apiResponse.code = errno
            apiResponse.message = errinfo
            apiResponse.data = data as CheckGuest?
            handleHttpOk(apiResponse)
        } catch (e: Exception) {
            handleHttpError(Throwable(e))
        }
    }

    suspend fun sendMailCode(
        mail: String,
        verifyToken: String?,
        verifyCode: String?,
    ): ApiResponse<String> {
        var baseEncryption: BaseEncryption
        try {
            baseEncryption = LoginClient.getApi().sendGuestEmailCode(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                mail,
                "0",
                LanguageUtils.getLang(),
                verifyToken ?: "",
                verifyCode ?: ""
            )
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        val len = baseEncryption.len
        val res = baseEncryption.res
        if (len == null || res == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        return try {
            val decrypted = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager?.showLoggerI("info=========>$baseEncryption")
            BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
            val json = JSONObject(decrypted)
            val errno = json.optInt("errno")
            val errinfo = json.optString("errinfo")
            val dataJson = json.optString("data")
            var data: Any? = dataJson
            BaseConstance.loggerManager?.showLoggerI("data=========>$dataJson")
            // data starts out as the raw String, so this branch is skipped and the response
            // carries the "data" text unchanged, an empty string when the field is absent.
            if (data !is String) {
                data =
                    if (dataJson.isBlank() || !isJson(dataJson))
                        null
                    else
                        Gson().fromJson(dataJson, String::class.java)
            }
            val apiResponse = ApiResponse<String>()
            apiResponse.code = errno
            apiResponse.message = errinfo
            apiResponse.data = data as String?
            handleHttpOk(apiResponse)
        } catch (e: Exception) {
            handleHttpError(Throwable(e))
        }
    }

    suspend fun loginByEmail(
        email: String,
        code: String,
        password: String,
        verifyToken: String?,
        verifyCode: String?,
    ): ApiResponse<UserAuth> {
        var baseEncryption: BaseEncryption
        try {
            baseEncryption =
                LoginClient.getApi().bindGuestEmail(
                    email,
                    BaseConstance.user_app_token,
                    code,
                    password,
                    verifyToken,
                    verifyCode
                )
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        val len = baseEncryption.len
        val res = baseEncryption.res
        if (len == null || res == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        return try {
            val decrypted = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager?.showLoggerI("info=========>$baseEncryption")
            BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
            val json = JSONObject(decrypted)
            val errno = json.optInt("errno")
            val errinfo = json.optString("errinfo")
            val dataJson = json.optString("data")
            var data: Any? = dataJson
            BaseConstance.loggerManager?.showLoggerI("data=========>$dataJson")
            if (data !is UserAuth) {
                data =
                    if (dataJson.isBlank() || !isJson(dataJson))
                        null
                    else
                        Gson().fromJson(dataJson, UserAuth::class.java)
            }
            val baseResponse = ApiResponse<UserAuth>()
            baseResponse.code = errno
            baseResponse.message = errinfo
            baseResponse.data = data as UserAuth?
            handleHttpOk(baseResponse)
        } catch (e: Exception) {
            handleHttpError(Throwable(e))
        }
    }

    suspend fun syncTime(
        token: String,
        leftTime: Long,
    ): ApiResponse<SyncTimeModel> {
        var baseEncryption: BaseEncryption
        try {
            // The token is supplied by the caller here, not read from BaseConstance as in
            // bindGuestEmail.
            baseEncryption = LoginClient.getApi().syncPlayTime(
                token,
                leftTime
            )
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        val len = baseEncryption.len
        val res = baseEncryption.res
        if (len == null || res == null) {
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        return try {
            val decrypted = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager?.showLoggerI("info=========>$baseEncryption")
            BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
            val json = JSONObject(decrypted)
            val errno = json.optInt("errno")
            val errinfo = json.optString("errinfo")
            val dataJson = json.optString("data")
            var data: Any? = dataJson
            BaseConstance.loggerManager?.showLoggerI("data=========>$dataJson")
            if (data !is SyncTimeModel) {
                data =
                    if (dataJson.isBlank() || !isJson(dataJson))
                        null
                    else
                        Gson().fromJson(dataJson, SyncTimeModel::class.java)
            }
            val apiResponse = ApiResponse<SyncTimeModel>()
            apiResponse.code = errno
            apiResponse.message = errinfo
            apiResponse.data = data as SyncTimeModel?
            handleHttpOk(apiResponse)
        } catch (e: Exception) {
            handleHttpError(Throwable(e))
        }
    }

}
