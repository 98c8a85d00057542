package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.login.business.bean.SyncTimeModel
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

/**
 * Single shared instance, created on the first getInstance call. Kotlin's default lazy is
 * synchronized, so concurrent first calls still get the same object.
 */
class LoginRepository : BaseRepository() {

    companion object {
        private val instance = lazy { LoginRepository() }

        fun getInstance() = instance.value
    }

    /**
     * @return ApiResponse<UserAuth>
     */
    suspend fun fetchUserAuthByPhone(phone: String): ApiResponse<UserAuth> {
        // runCatching turns a thrown network or parsing error into a failed Result, so this method
        // returns an ApiResponse instead of throwing. When appId or sid is unset, an empty string
        // is sent in its place.
        return runCatching {
            LoginClient.api.requestSmsCode(
                phone,
                BaseConstance.appId ?: "",
                BaseConstance.sid ?: "",
                "0"
            )
        }.let { encryptionResult: Result<BaseEncryption> ->
            if (!encryptionResult.isSuccess) {
                // A failed Result goes through handleHttpError. The -1000 response with an empty
                // message is used only when the failure carries no exception.
                return@let encryptionResult.exceptionOrNull()?.let { handleHttpError(it) }
                    ?: ApiFailedResponse(-1000, "")
            }
            // getOrThrow cannot throw here, because the failure case has already returned above.
            val info = encryptionResult.getOrThrow()
            // Decoding needs both res and len. If either is missing, the result is reported
            // through handleHttpError rather than thrown.
            if (info.len == null || info.res == null) {
                return@let handleHttpError(Throwable(NullPointerException("data is null")))
            }
            // Any exception from decoding, converting len, or parsing JSON is caught below and
            // reported through handleHttpError.
            try {
                // decode the encrypted payload, then unwrap errno / errinfo / data
                LYSDKLayoutTool.d(info.res, info.len.toInt()).run {
                    BaseConstance.loggerManager?.showLoggerI("info=========>" + info)
                    BaseConstance.loggerManager?.showLoggerI("b=========>" + this)

                    JSONObject(this).run {
                        // org.json opt getters never throw. A missing errno gives 0, and a missing
                        // errinfo or data gives "". A payload without these keys still builds a
                        // response with code 0 and an empty message.
                        val code = optInt("errno")
                        val msg = optString("errinfo")
                        val dataString = optString("data")
                        BaseConstance.loggerManager
                            ?.showLoggerI("data=========>" + dataString)
                        val dataInfo: Any = dataString
                        val data = if (dataInfo is UserAuth) {
                            dataInfo
                        } else if ((dataString?.isNotBlank() == true) && isJson(dataString)) {
                            Gson().fromJson(dataString, UserAuth::class.java)
                        } else null
                        ApiResponse<UserAuth>().also { baseResponse ->
                            baseResponse.code = code
                            baseResponse.message = msg
                            baseResponse.data = data
                        }
                    }
                }.let { baseResponse: ApiResponse<UserAuth> -> handleHttpOk(baseResponse) }
            } catch (e: Exception) {
                handleHttpError(Throwable(e))
            }
        }
    }

    /**
     * Same request/decode/unwrap pipeline as fetchUserAuthByPhone. Here the request also carries
     * the stored user_app_token and the caller's sign.
     */
    suspend fun loginWithPhoneCode(
        phone: String,
        code: String,
        sign: String
    ): ApiResponse<UserAuth> {
        // Transport failures become a failed Result here, not an exception, so callers always get
        // an ApiResponse.
        return runCatching {
            LoginClient.api.bindPhone(
                phone,
                BaseConstance.user_app_token,
                code, BaseConstance.appId ?: "", sign
            )
        }.let { encryptionResult: Result<BaseEncryption> ->
            if (!encryptionResult.isSuccess) {
                return@let encryptionResult.exceptionOrNull()?.let { handleHttpError(it) }
                    ?: ApiFailedResponse(-1000, "")
            }
            val info = encryptionResult.getOrThrow()
            if (info.len == null || info.res == null) {
                return@let handleHttpError(Throwable(NullPointerException("data is null")))
            }
            try {
                // decode the encrypted payload, then unwrap errno / errinfo / data
                LYSDKLayoutTool.d(info.res, info.len.toInt()).run {
                    BaseConstance.loggerManager?.showLoggerI("info=========>" + info)
                    BaseConstance.loggerManager?.showLoggerI("b=========>" + this)

                    JSONObject(this).run {
                        val code = optInt("errno")
                        val msg = optString("errinfo")
                        val dataString = optString("data")
                        BaseConstance.loggerManager
                            ?.showLoggerI("data=========>" + dataString)
                        val dataInfo: Any = dataString
                        val data = if (dataInfo is UserAuth) {
                            dataInfo
                        } else if ((dataString?.isNotBlank() == true) && isJson(dataString)) {
                            Gson().fromJson(dataString, UserAuth::class.java)
                        } else null
                        ApiResponse<UserAuth>().also { baseResponse ->
                            baseResponse.code = code
                            baseResponse.message = msg
                            baseResponse.data = data
                        }
                    }
                }.let { baseResponse: ApiResponse<UserAuth> -> handleHttpOk(baseResponse) }
            } catch (e: Exception) {
                handleHttpError(Throwable(e))
            }
        }
    }

    /**
     * Same pipeline, but data is returned as plain text rather than parsed into a model. The
     * request carries the stored user_app_token.
     */
    suspend fun fetchAccessToken(phone: String, code: String): ApiResponse<String> {
        return runCatching {
            LoginClient.api.updatePhone(
                phone,
                code,
                BaseConstance.user_app_token
            )
        }.let { encryptionResult: Result<BaseEncryption> ->
            if (!encryptionResult.isSuccess) {
                return@let encryptionResult.exceptionOrNull()?.let { handleHttpError(it) }
                    ?: ApiFailedResponse(-1000, "")
            }
            val info = encryptionResult.getOrThrow()
            if (info.len == null || info.res == null) {
                return@let handleHttpError(Throwable(NullPointerException("data is null")))
            }
            try {
                // decode the encrypted payload, then unwrap errno / errinfo / data
                LYSDKLayoutTool.d(info.res, info.len.toInt()).run {
                    BaseConstance.loggerManager?.showLoggerI("info=========>" + info)
                    BaseConstance.loggerManager?.showLoggerI("b=========>" + this)

                    JSONObject(this).run {
                        val code = optInt("errno")
                        val msg = optString("errinfo")
                        val dataString = optString("data")
                        BaseConstance.loggerManager
                            ?.showLoggerI("data=========>" + dataString)
                        // optString already returns a String, so data is the raw text of the
                        // "data" field. It is "" when that field is absent.
                        val data = if (dataString is String) {
                            dataString
                        } else if ((dataString?.isNotBlank() == true) && isJson(dataString)) {
                            Gson().fromJson(dataString, String::class.java)
                        } else null
                        ApiResponse<String>().also { baseResponse ->
                            baseResponse.code = code
                            baseResponse.message = msg
                            baseResponse.data = data
                        }
                    }
                }.let { baseResponse: ApiResponse<String> -> handleHttpOk(baseResponse) }
            } catch (e: Exception) {
                // Decoding and JSON errors land here as an error response, matching the other
                // methods.
                handleHttpError(Throwable(e))
            }
        }
    }

    /**
     * Same pipeline, returning the "data" field parsed into SyncTimeModel. The caller's token and
     * leftTime are sent as given.
     */
    suspend fun fetchSyncTime(
        token: String,
        leftTime: Long
    ): ApiResponse<SyncTimeModel> {
        return runCatching {
            LoginClient.api.syncGuestPlayTime(
                token,
                leftTime
            )
        }.let { encryptionResult: Result<BaseEncryption> ->
            if (!encryptionResult.isSuccess) {
                return@let encryptionResult.exceptionOrNull()?.let { handleHttpError(it) }
                    ?: ApiFailedResponse(-1000, "")
            }
            val info = encryptionResult.getOrThrow()
            if (info.len == null || info.res == null) {
                return@let handleHttpError(Throwable(NullPointerException("data is null")))
            }
            try {
                // decode the encrypted payload, then unwrap errno / errinfo / data
                LYSDKLayoutTool.d(info.res, info.len.toInt()).run {
                    BaseConstance.loggerManager?.showLoggerI("info=========>" + info)
                    BaseConstance.loggerManager?.showLoggerI("b=========>" + this)

                    JSONObject(this).run {
                        val code = optInt("errno")
                        val msg = optString("errinfo")
                        val dataString = optString("data")
                        BaseConstance.loggerManager
                            ?.showLoggerI("data=========>" + dataString)
                        val dataInfo: Any = dataString
                        val data = if (dataInfo is SyncTimeModel) {
                            dataInfo
                        } else if ((dataString?.isNotBlank() == true) && isJson(dataString)) {
                            // If the text is not non-blank JSON, data is null while code and
                            // message are still returned.
                            Gson().fromJson(dataString, SyncTimeModel::class.java)
                        } else null
                        ApiResponse<SyncTimeModel>().also { baseResponse ->
                            baseResponse.code = code
                            baseResponse.message = msg
                            baseResponse.data = data
                        }
                    }
                }.let { baseResponse: ApiResponse<SyncTimeModel> ->
                    handleHttpOk(
                        baseResponse
                    )
                }
            } catch (e: Exception) {
                handleHttpError(Throwable(e))
            }
        }
    }

}
