package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.bean.LanguageConfigNew
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

/**
 * Each call runs request, field check, decrypt and JSON unpacking in that order, and turns every
 * failure into an error ApiResponse instead of throwing.
 */
class LoginRepository : BaseRepository() {

    companion object {
        /**
         * Returns the object held in `instance` rather than building a new repository.
         */
        fun getInstance(): LoginRepository {
            return instance.value
        }
    }

    suspend fun verifyPhoneCode(
        phone: String,
        code: String
    ): ApiResponse<String> {
        // A failed request returns an error response here, so `info` is never null below.
        val info: BaseEncryption = try {
            // A null appId is sent as an empty string, so the request still goes out and the
            // server has to reject it.
            LoginClient.getApi().checkResetPwdCode(BaseConstance.appId ?: "", BaseConstance.sid, phone, code)
        } catch (e: Throwable) {
            return handleHttpError(e)
        }

        // Both `len` and `res` are needed to decrypt; if either is missing, no decryption is
        // tried.
        val len = info.len ?: return handleHttpError(Throwable(NullPointerException("data is null")))
        val res = info.res ?: return handleHttpError(Throwable(NullPointerException("data is null")))
        try {
            // The payload is encrypted; decrypt it, then unpack errno / errinfo / data
            val b = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager?.showLoggerI("info=========>$info")
            BaseConstance.loggerManager?.showLoggerI("b=========>$b")
            val jsonObject = JSONObject(b)
            // optInt gives 0 when "errno" is absent or not numeric, and optString gives "" for a
            // missing field, so a payload without these keys still builds a response.
            val errno = jsonObject.optInt("errno")
            val errinfo = jsonObject.optString("errinfo")
            val data = jsonObject.optString("data")
            var tempData: String? = data
            BaseConstance.loggerManager?.showLoggerI("data=========>$data")
            if (tempData !is String) {
                if (data.isBlank() || !isJson(data)) {
                    tempData = null
                } else {
                    tempData = Gson().fromJson(data, String::class.java)
                }
            }
            val response = ApiResponse<String>()
            response.code = errno
            response.message = errinfo
            response.data = tempData
            return handleHttpOk(response)
        } catch (e: Exception) {
            // Decryption and JSON parse failures end up here; only Exception is caught, so an
            // Error still propagates.
            return handleHttpError(Throwable(e))
        }
    }

    suspend fun getLanguageConfig(
        version: Int
    ): ApiResponse<LanguageConfigNew> {
        val info: BaseEncryption = try {
            LoginClient.getApi().getDictionary(version)
        } catch (e: Throwable) {
            return handleHttpError(e)
        }

        val len = info.len ?: return handleHttpError(Throwable(NullPointerException("data is null")))
        val res = info.res ?: return handleHttpError(Throwable(NullPointerException("data is null")))
        try {
            val b = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager?.showLoggerI("info=========>$info")
            BaseConstance.loggerManager?.showLoggerI("b=========>$b")
            val jsonObject = JSONObject(b)
            val errno = jsonObject.optInt("errno")
            val errinfo = jsonObject.optString("errinfo")
            val data = jsonObject.optString("data")
            var tempData: LanguageConfigNew? = null
            BaseConstance.loggerManager?.showLoggerI("data=========>$data")
            // Blank or non-JSON data becomes null data on a normal response, not an error.
            if (data.isBlank() || !isJson(data)) {
                tempData = null
            } else {
                // A JSON shape Gson cannot map throws here and is reported through the catch
                // below.
                tempData = Gson().fromJson(data, LanguageConfigNew::class.java)
            }
            val response = ApiResponse<LanguageConfigNew>()
            response.code = errno
            response.message = errinfo
            response.data = tempData
            return handleHttpOk(response)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    suspend fun sendEmailCode(email: String) : ApiResponse<String>{
        val info: BaseEncryption = try {
            // Uses the stored appId and sid plus the current language from LanguageUtils, unlike
            // sendSmsCode.
            LoginClient.getApi().sendMailCode(BaseConstance.appId ?: "", BaseConstance.sid, email, "0", LanguageUtils.getLang())
        } catch (e: Throwable) {
            return handleHttpError(e)
        }

        val len = info.len ?: return handleHttpError(Throwable(NullPointerException("data is null")))
        val res = info.res ?: return handleHttpError(Throwable(NullPointerException("data is null")))
        try {
            val b = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager?.showLoggerI("info=========>$info")
            BaseConstance.loggerManager?.showLoggerI("b=========>$b")
            val jsonObject = JSONObject(b)
            val errno = jsonObject.optInt("errno")
            val errinfo = jsonObject.optString("errinfo")
            val data = jsonObject.optString("data")

            var tempData: String? = data
            BaseConstance.loggerManager?.showLoggerI("data=========>$data")
            if (tempData !is String) {
                if (data.isBlank()
                    || !isJson(data)
                ) {
                    tempData = null
                } else {
                    tempData = Gson().fromJson(data, String::class.java)
                }
            }
            val response = ApiResponse<String>()
            response.code = errno
            response.message = errinfo
            response.data = tempData
            return handleHttpOk(response)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    suspend fun sendSmsCode(phone: String, appId: String): ApiResponse<String> {
        val info: BaseEncryption = try {
            // The appId comes from the caller here, not from BaseConstance, and no sid is sent.
            LoginClient.getApi().smsLogin(phone, appId, false)
        } catch (e: Throwable) {
            return handleHttpError(e)
        }

        val len = info.len ?: return handleHttpError(Throwable(NullPointerException("data is null")))
        val res = info.res ?: return handleHttpError(Throwable(NullPointerException("data is null")))
        try {
            val b = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager?.showLoggerI("info=========>$info")
            BaseConstance.loggerManager?.showLoggerI("b=========>$b")
            val jsonObject = JSONObject(b)
            val errno = jsonObject.optInt("errno")
            val errinfo = jsonObject.optString("errinfo")
            val data = jsonObject.optString("data")

            // A missing "data" field arrives as "" rather than null.
            var tempData: String? = data
            BaseConstance.loggerManager?.showLoggerI("data=========>$data")
            if (tempData !is String) {
                if (data.isBlank()
                    || !isJson(data)
                ) {
                    tempData = null
                } else {
                    tempData = Gson().fromJson(data, String::class.java)
                }
            }
            val response = ApiResponse<String>()
            response.code = errno
            response.message = errinfo
            response.data = tempData
            return handleHttpOk(response)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

}
