package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.login.business.bean.ChildPlayTime
import com.obrelin.login.business.bean.GuestPlayTime
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

/**
 * Description: 登录仓库层
 *
 */

class LoginRepository : BaseRepository() {
    companion object {
        /**
         * SYNCHRONIZED lazy means concurrent first calls to getInstance share one repository.
         */
        private val mInstance = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LoginRepository()
        }

        fun getInstance() = mInstance.value
    }


    /**
     * Sends every argument to sendRegisterEmailCode in this order. The decrypted "data" field is
     * returned as a raw string, "" when absent.
     */
    suspend fun verifyEmailCode(
        email: String, clientId: String, packKey: String,
        isDemo: Int, verifyToken: String, verifyCode: String, lang: String,
    ): ApiResponse<String> {
        // Any exception from the request is captured here, so the caller always gets an
        // ApiResponse and never an exception.
        val result = runCatching {
            LoginClient.getApi()
                .sendRegisterEmailCode(email, clientId, packKey, isDemo, verifyToken, verifyCode, lang)
        }
        if (result.isSuccess) {
            val encryption = result.getOrThrow()
            val len = encryption.len
            if (len != null) {
                val info = encryption.res
                if (null != info) {
                    // A failed decrypt or unparsable JSON does not escape this method. It becomes
                    // a failure response through handleHttpError.
                    return try {
                        // The payload can only be decrypted with both res and len present, so both
                        // are checked first. len is narrowed to Int before the call.
                        val b = LYSDKLayoutTool.d(info, len.toInt())
                        BaseConstance.loggerManager?.showLoggerI("info=========>$encryption")
                        BaseConstance.loggerManager?.showLoggerI("b=========>$b")

                        val jsonObject = JSONObject(b)
                        val apiResponse = ApiResponse<String>()
                        // optInt gives 0 and optString gives "" when a key is absent, so a body
                        // missing errno or errinfo still produces a response with those defaults.
                        apiResponse.code = jsonObject.optInt("errno")
                        apiResponse.message = jsonObject.optString("errinfo")
                        val optString = jsonObject.optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$optString")
                        apiResponse.data = optString
                        handleHttpOk(apiResponse)
                    } catch (e: Exception) {
                        handleHttpError(Throwable(e))
                    }
                }
            }
            // Reached when the call succeeded but len or res is null. Either one missing is
            // reported as a failure wrapping a NullPointerException, and nothing is decrypted.
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        val throwable = result.exceptionOrNull()
        // A failed Result carries its exception, which handleHttpError turns into the failure
        // response.
        return if (throwable != null) handleHttpError(throwable) else ApiFailedResponse(-1000, "")
    }

    /**
     * Only the phone comes from the caller. The purpose "BIND_PHONE" and the current
     * BaseConstance.user_app_token are fixed here.
     */
    suspend fun bindPhone(phone: String): ApiResponse<String> {
        val result = runCatching {
            LoginClient.getApi()
                .sendSmsCode(
                    phone,
                    "BIND_PHONE",
                    0, BaseConstance.user_app_token
                )
        }
        if (result.isSuccess) {
            val encryption = result.getOrThrow()
            val len = encryption.len
            if (len != null) {
                val info = encryption.res
                if (null != info) {
                    return try {
                        val b = LYSDKLayoutTool.d(info, len.toInt())
                        BaseConstance.loggerManager?.showLoggerI("info=========>$encryption")
                        BaseConstance.loggerManager?.showLoggerI("b=========>$b")

                        val jsonObject = JSONObject(b)
                        val apiResponse = ApiResponse<String>()
                        apiResponse.code = jsonObject.optInt("errno")
                        apiResponse.message = jsonObject.optString("errinfo")
                        val optString = jsonObject.optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$optString")
                        apiResponse.data = optString
                        handleHttpOk(apiResponse)
                    } catch (e: Exception) {
                        handleHttpError(Throwable(e))
                    }
                }
            }
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        val throwable = result.exceptionOrNull()
        return if (throwable != null) handleHttpError(throwable) else ApiFailedResponse(-1000, "")
    }

    suspend fun getGuestPlayTime(token: String): ApiResponse<GuestPlayTime> {
        val result = runCatching {
            LoginClient.getApi().getGuestRemainPlayTime(token)
        }
        if (result.isSuccess) {
            val encryption = result.getOrThrow()
            val len = encryption.len
            if (len != null) {
                val info = encryption.res
                if (null != info) {
                    return try {
                        val b = LYSDKLayoutTool.d(info, len.toInt())
                        BaseConstance.loggerManager?.showLoggerI("info=========>$encryption")
                        BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                        val jsonObject = JSONObject(b)
                        val body = ApiResponse<GuestPlayTime>()
                        body.code = jsonObject.optInt("errno")
                        body.message = jsonObject.optString("errinfo")
                        val optString = jsonObject.optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$optString")
                        // Blank or non-JSON data leaves data null instead of letting Gson throw.
                        // The response still goes to handleHttpOk with its errno and errinfo.
                        val gsonBean = if (optString.isNotBlank() && isJson(optString)) {
                            Gson().fromJson(optString, GuestPlayTime::class.java)
                        } else {
                            null
                        }
                        body.data = gsonBean
                        handleHttpOk(body)
                    } catch (e: Exception) {
                        handleHttpError(Throwable(e))
                    }
                }
            }
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        val throwable = result.exceptionOrNull()
        return if (throwable != null) handleHttpError(throwable) else ApiFailedResponse(-1000, "")
    }

    /**
     * Uses the stored BaseConstance.user_app_token. getGuestPlayTime takes its token from the
     * caller instead.
     */
    suspend fun getChildPlayTime(): ApiResponse<ChildPlayTime> {
        val result = runCatching {
            LoginClient.getApi().getRemainPlayTime(BaseConstance.user_app_token)
        }
        if (result.isSuccess) {
            val encryption = result.getOrThrow()
            val len = encryption.len
            if (len != null) {
                val info = encryption.res
                if (null != info) {
                    return try {
                        val b = LYSDKLayoutTool.d(info, len.toInt())
                        BaseConstance.loggerManager?.showLoggerI("info=========>$encryption")
                        BaseConstance.loggerManager?.showLoggerI("b=========>$b")
                        val jsonObject = JSONObject(b)
                        val body = ApiResponse<ChildPlayTime>()
                        body.code = jsonObject.optInt("errno")
                        body.message = jsonObject.optString("errinfo")
                        val optString = jsonObject.optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$optString")
                        // Same guard as the guest case: data that is not JSON maps to null
                        // ChildPlayTime and does not become an error.
                        val gsonBean = if (optString.isNotBlank() && isJson(optString)) {
                            Gson().fromJson(optString, ChildPlayTime::class.java)
                        } else {
                            null
                        }
                        body.data = gsonBean
                        handleHttpOk(body)
                    } catch (e: Exception) {
                        handleHttpError(Throwable(e))
                    }
                }
            }
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        val throwable = result.exceptionOrNull()
        return if (throwable != null) handleHttpError(throwable) else ApiFailedResponse(-1000, "")
    }

}
