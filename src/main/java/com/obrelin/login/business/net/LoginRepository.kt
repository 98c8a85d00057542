/*
 * Wraps the login, account, verification and play-time endpoints of LoginClient.api in suspend
 * methods that mostly return the reply as an ApiResponse. Most replies arrive as a BaseEncryption.
 * Its res and len go to LYSDKLayoutTool.d, and the returned text is parsed with JSONObject. The
 * reply's errno, errinfo and data become the response's code, message and data, and Gson builds a
 * bean from data when isJson accepts it. A thrown request, a missing res or len, or an exception
 * while parsing goes to handleHttpError; a fully parsed reply goes to handleHttpOk, both inherited
 * from BaseRepository. Request values such as appId, sid, user_app_token and the logger are read
 * from BaseConstance at call time.
 */
package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.bean.LanguageConfigNew
import com.obrelin.base.bean.LoginSucceedData
import com.obrelin.base.bean.RespModel
import com.obrelin.base.bean.UserDetailInfo
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.config.UserType
import com.obrelin.base.net.ApiFailedResponse
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.Base64
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.base.utils.VerifyUtils
import com.obrelin.login.business.bean.AccountCancel
import com.obrelin.login.business.bean.CheckGuest
import com.obrelin.login.business.bean.ChildPlayTime
import com.obrelin.login.business.bean.GuestPlayTime
import com.obrelin.login.business.bean.ImageCode
import com.obrelin.login.business.bean.LYReportModel
import com.obrelin.login.business.bean.RealName
import com.obrelin.login.business.bean.Recover
import com.obrelin.login.business.bean.Register
import com.obrelin.login.business.bean.SyncTimeModel
import com.obrelin.login.business.bean.TimeEntity
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

// Login repository: each call sends a request, decrypts the reply and turns it into an API response.
class LoginRepository : BaseRepository() {

    /**
     * The instance is built lazily under a lock, so concurrent first accesses still create a
     * single LoginRepository. The getter is renamed to instance on the JVM because the property's
     * default getter, getInstance(), would have the same JVM signature as the explicit
     * getInstance() function below, and the two would clash.
     */
    companion object {
        // 做单例,使用的时候直接调用get方法即可
        @get:JvmName("instance")
        val instance: LoginRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LoginRepository() }

        /**获取单例*/
        fun getInstance(): LoginRepository {
            // Returns the same lazily built object as the instance property, so Kotlin callers and
            // Java callers that use getInstance() share one repository and its inherited state.
            return instance
        }
    }

    /**
     * Requests the config for this SDK version, the app id and the pack id, and builds an
     * ApiResponse<RespModel>. There are four outcomes. A thrown request goes to handleHttpError
     * with that exception. A reply without res or len goes to handleHttpError with a "data is
     * null" NullPointerException. An exception while processing the reply is wrapped and sent to
     * handleHttpError. Otherwise the filled response goes to handleHttpOk.
     */
    suspend fun fetchVersionInfo(): ApiResponse<RespModel> {
        // runCatching keeps a failed request as a Result instead of letting the exception
        // propagate, so the if below can choose between the error path and the decoding path.
        val apiResponse = kotlin.runCatching {
            // The fixed tag "android" goes out as os; this call sends no lang.
            LoginClient.api.getConfig(
                version = LYSDKUtils.getVersion(context = BaseConstance.activity),
                clientId = BaseConstance.appId.orEmpty(),
                packId = BaseConstance.sid,
                os = "android"
            )
        }

        // getOrThrow on the next line is only reached when isSuccess is true, so it returns the
        // reply and does not rethrow.
        return if (apiResponse.isSuccess) {
            val info = apiResponse.getOrThrow()
            // len and res are copied into locals so that, after the null check, the compiler
            // treats them as non-null when they are passed to LYSDKLayoutTool.d.
            val len = info.len
            val res = info.res
            // Both values are required. If either is null, LYSDKLayoutTool.d is not called and the
            // else branch reports "data is null" instead of returning an empty success.
            if (len != null && res != null) {
                // An exception thrown by LYSDKLayoutTool.d, by JSONObject on text that is not a
                // JSON object, or by Gson on malformed JSON is caught below and becomes an error
                // response. Such exceptions do not leave this method.
                try {
                    // The reply body is encrypted; decrypt it with the length sent alongside
                    val decrypted = LYSDKLayoutTool.d(res, len.toInt())
                    // The reply object and the text from LYSDKLayoutTool.d are logged at info
                    // level only when BaseConstance.loggerManager is set. With a null manager, the
                    // safe call skips logging and nothing else changes.
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
                    // data, msg and errorCode are declared outside the with block so that the
                    // values read inside it are still in scope when the response is built. The
                    // block assigns all three before they are used.
                    var data: Any?
                    var msg: String
                    var errorCode: Int
                    // Inside with, optInt and optString act on the parsed JSONObject. A missing
                    // errno reads as 0, and a missing errinfo or data reads as an empty string, so
                    // no field lookup throws.
                    with(JSONObject(decrypted)) {
                        errorCode = optInt("errno")
                        msg = optString("errinfo")
                        // optString returns the field as text even when the server sent a nested
                        // JSON object, because the object is turned back into its JSON text. data
                        // therefore holds a String at this point and is converted below.
                        data = optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                        // The String in data is converted as follows. Blank text, including the
                        // empty string from a missing field, gives null. Text that isJson accepts
                        // is parsed into a RespModel with Gson. Any other text, for example a
                        // plain word, gives null.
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
                    // Inside apply, the bare name data refers to the local variable, because
                    // locals take precedence over receiver members. this.data is needed to reach
                    // the response's field. The as? cast turns any value that is not a RespModel
                    // into null instead of throwing.
                    handleHttpOk(ApiResponse<RespModel>().apply {
                        code = errorCode
                        message = msg
                        this.data = data as? RespModel
                    })
                } catch (e: Exception) {
                    // The caught exception is wrapped in a new Throwable, so handleHttpError
                    // receives a wrapper whose cause is the original exception. Request failures
                    // further down are passed unwrapped.
                    handleHttpError(Throwable(e))
                }
            } else {
                // A reply that lacks len or res is treated as a failure, using this synthetic
                // NullPointerException, rather than as a success with no data.
                handleHttpError(Throwable(NullPointerException("data is null")))
            }
        } else {
            // On failure, the exception captured by runCatching goes to handleHttpError.
            // ApiFailedResponse(-1000, "") is the fallback for a failed Result that carries no
            // exception.
            apiResponse.exceptionOrNull()?.let { handleHttpError(it) } ?: ApiFailedResponse(-1000, "")
        }
    }

    /**
     * Sends email, password and code to LoginApi.registerEmail and reads the reply's data as an
     * ImageCode.
     */
    suspend fun registerEmail(
        email: String,
        password: String,
        code: String
    ): ApiResponse<ImageCode> {
        // The caller's email, password and code are sent with the app id (empty when null), sid as
        // packKey, and the language returned by LanguageUtils.getLang() at the time of the call.
        val apiResponse = kotlin.runCatching {
            LoginClient.api.registerEmail(
                clientId = BaseConstance.appId.orEmpty(),
                packKey = BaseConstance.sid,
                email = email,
                password = password,
                code = code,
                lang = LanguageUtils.getLang()
            )
        }

        // The structure mirrors fetchVersionInfo step for step. Only the request and the target
        // type ImageCode differ, so a change to the reply format has to be repeated in each method
        // of this class.
        return if (apiResponse.isSuccess) {
            val info = apiResponse.getOrThrow()
            val len = info.len
            val res = info.res
            // As elsewhere, a missing len or res skips LYSDKLayoutTool.d and ends in the "data is
            // null" error below.
            if (len != null && res != null) {
                try {
                    // The reply body is encrypted; decrypt it with the length sent alongside
                    val decrypted = LYSDKLayoutTool.d(res, len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
                    var data: Any?
                    var msg: String
                    var errorCode: Int
                    // with makes the parsed JSONObject the receiver, so optInt and optString below
                    // read errno, errinfo and data from it. A missing errno gives 0.
                    with(JSONObject(decrypted)) {
                        errorCode = optInt("errno")
                        msg = optString("errinfo")
                        data = optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                        // The data text becomes an ImageCode only when it is non-blank and isJson
                        // accepts it. Otherwise the response carries null data but still keeps
                        // errno and errinfo.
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
                    // The response is handed to handleHttpOk whatever value errno has; this method
                    // does not inspect the server's error code itself.
                    handleHttpOk(ApiResponse<ImageCode>().apply {
                        // this.code is required here. The method's parameter named code would
                        // otherwise be the target, and a parameter cannot be reassigned, so
                        // without this the line would not compile.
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
     * Sends the token and password to LoginApi.changePassword. Here data is returned as the raw
     * string from optString.
     */
    suspend fun changePassword(accessToken: String, password: String): ApiResponse<String> {
        // Only the access token and the new password are sent. Nothing is read from BaseConstance
        // for this request.
        val apiResponse = kotlin.runCatching {
            LoginClient.api.changePassword(
                accessToken = accessToken,
                password = password
            )
        }

        // Failure, missing-field and decoding-error handling are the same as in fetchVersionInfo.
        // Only the endpoint and the String result type differ.
        return if (apiResponse.isSuccess) {
            val info = apiResponse.getOrThrow()
            val len = info.len
            val res = info.res
            if (len != null && res != null) {
                try {
                    // The reply body is encrypted; decrypt it with the length sent alongside
                    val decrypted = LYSDKLayoutTool.d(res, len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>$info")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
                    var data: Any?
                    var msg: String
                    var errorCode: Int
                    with(JSONObject(decrypted)) {
                        errorCode = optInt("errno")
                        msg = optString("errinfo")
                        data = optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                        // optString yields a String, so the String branch takes it and the
                        // response data is the data text itself. A reply with no data field
                        // therefore gives an empty string rather than null.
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
                    // code and message resolve to the response's properties because this method
                    // has no locals with those names. data still needs this because of the local
                    // data variable.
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

    // 手机验证码登录
    suspend fun loginByPhoneCode(phone: String, code: String): ApiResponse<LoginSucceedData>{
        // responseData is only assigned inside the try. The catch returns, so the variable is
        // always set when decoding starts below.
        var responseData: BaseEncryption
        try {
            val appId = BaseConstance.appId ?: ""
            // Uses the same oauthTokenLogin endpoint as authenticate, but fixes the type to
            // "phone" and auto-register to false, and passes the SMS code as the last argument. A
            // null appId is sent as an empty string.
            responseData = LoginClient.api
                .oauthTokenLogin(phone, appId, "phone", false, code)
        } catch (e: Throwable) {
            // A transport exception is passed to handleHttpError as thrown, not wrapped in a new
            // Throwable like the exceptions raised during decoding.
            return handleHttpError(e)
        }
        // 对拿到的数据响应进行解密
        val len = responseData.len
        val res = responseData.res
        // Early return keeps the happy path below unindented. A missing len or a missing res gives
        // the same "data is null" error.
        if (len == null || res == null) return handleHttpError(
            Throwable(NullPointerException("data is null"))
        )

        // LYSDKLayoutTool.d, JSONObject and Gson all run inside this try, so any Exception from
        // them becomes handleHttpError(Throwable(e)).
        try {
            val decrypted = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager
                ?.showLoggerI("info=========>$responseData")
            BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
            // The text from LYSDKLayoutTool.d must be a JSON object; a JSON array or plain text
            // makes the JSONObject constructor throw, which the catch turns into an error
            // response.
            val jo = JSONObject(decrypted)
            val errno = jo.optInt("errno")
            val errinfo = jo.optString("errinfo")
            //对data特殊处理
            val dataStr = jo.optString("data")
            // data starts as the raw text and is typed Any? so it can later hold either null or a
            // LoginSucceedData.
            var data: Any? = dataStr
            BaseConstance.loggerManager?.showLoggerI("data=========>$dataStr")
            // dataStr is a String, so the conversion below applies. Blank text gives null, text
            // that isJson accepts becomes a LoginSucceedData through Gson, and any other text
            // gives null.
            if (!(data is LoginSucceedData)) {
                data = if (dataStr.isNullOrBlank()) {
                    null
                } else {
                    if (!isJson(dataStr)) {
                        null
                    } else {
                        Gson().fromJson(dataStr, LoginSucceedData::class.java)
                    }
                }
            }
            // The response is built only after every field has been read. A parse failure
            // therefore produces an error response and never a partly filled ApiResponse.
            val response = ApiResponse<LoginSucceedData>()
            response.code = errno
            response.message = errinfo
            response.data = data
            // errno is not checked here; the code value goes to handleHttpOk as received from the
            // server.
            return handleHttpOk(response)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    //拉取加密数据并校验
    suspend fun verifyEncryptedData(): Boolean{
        // Returns true only when the request succeeds, the reply has both res and len, and
        // LYSDKLayoutTool.a returns true. Every other path returns false.
        var result = false
        var encryptedData: BaseEncryption
        try {
            val appId = BaseConstance.appId ?: ""
            // getKeys is called with the app id only. A null appId is sent as an empty string.
            encryptedData = LoginClient.api.getKeys(appId)
        } catch (e: Throwable) {
            // A request failure is reported as a custom "NetError" event carrying the exception
            // message and type "0", but only when gamerCenter is set. The method then returns
            // false without calling LYSDKLayoutTool.a.
            BaseConstance.gamerCenter?.custumEvent("NetError", hashMapOf("errorInfo" to e.message, "type" to "0"))
            return false
        }
        // res is decoded with the project's Base64 utility before it is passed to
        // LYSDKLayoutTool.a, together with the current activity and len converted to Int.
        if (encryptedData.res != null && encryptedData.len != null) {
            result = LYSDKLayoutTool.a(
                BaseConstance.activity,
                Base64.decode(encryptedData.res!!),
                encryptedData.len!!.toInt()
            )
        }
        // When res or len is missing, result keeps its initial false.
        return result
    }

    // 一键登录
    suspend fun loginByOneKey(): ApiResponse<LoginSucceedData> {
        // One-tap login. It sends the app id, the type "pnvs" and a token from the phone login
        // provider, then decodes the reply into LoginSucceedData exactly as loginByPhoneCode does.
        var responseData: BaseEncryption
        try {
            val appId = BaseConstance.appId ?: ""
            // If ProviderConstant.phoneLoginManager is not set, or getAliToken returns null, an
            // empty token is sent and the request still goes out.
            val aliToken = ProviderConstant.phoneLoginManager?.getAliToken() ?: ""
            // oauthLoginByType receives the app id, the fixed type "pnvs" and the token, in that
            // order.
            responseData = LoginClient.api.oauthLoginByType(appId, "pnvs", aliToken)
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        // 对拿到的数据响应进行解密
        val len = responseData.len
        val res = responseData.res
        // A missing len or res returns before LYSDKLayoutTool.d is called, with the same synthetic
        // NullPointerException used throughout the class.
        if (len == null || res == null) return handleHttpError(
            Throwable(NullPointerException("data is null"))
        )

        try {
            // From here on the decoding is the same as in loginByPhoneCode. A change to the reply
            // format has to be made in both places, and in every other method here.
            val decrypted = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager
                ?.showLoggerI("info=========>$responseData")
            BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
            val jo = JSONObject(decrypted)
            val errno = jo.optInt("errno")
            val errinfo = jo.optString("errinfo")
            //对data特殊处理
            val dataStr = jo.optString("data")
            var data: Any? = dataStr
            BaseConstance.loggerManager?.showLoggerI("data=========>$dataStr")
            // dataStr is text, so blank or non-JSON text becomes null and JSON text becomes a
            // LoginSucceedData.
            if (!(data is LoginSucceedData)) {
                data = if (dataStr.isNullOrBlank()) {
                    null
                } else {
                    if (!isJson(dataStr)) {
                        null
                    } else {
                        Gson().fromJson(dataStr, LoginSucceedData::class.java)
                    }
                }
            }
            // The response always carries errno and errinfo, even when data is null, so callers
            // can read the server's message on failures reported inside a well-formed reply.
            val response = ApiResponse<LoginSucceedData>()
            response.code = errno
            response.message = errinfo
            response.data = data
            return handleHttpOk(response)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    //根据类型获取图像验证码
    suspend fun getImageCode(type: String): ApiResponse<ImageCode> {
        // Fetches an image verification code for the given type. The reply's data becomes an
        // ImageCode when it is JSON text.
        var responseData: BaseEncryption
        try {
            // type is passed through unchanged. No app id, sid or language goes with this request.
            responseData = LoginClient.api.getImageCode(type)
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        // 对拿到的数据响应进行解密
        val len = responseData.len
        val res = responseData.res

        // The null checks come before the try, so a missing field is reported without entering the
        // decoding block.
        if (len == null || res == null) return handleHttpError(
            Throwable(NullPointerException("data is null"))
        )

        try {
            val decrypted = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager
                ?.showLoggerI("info=========>$responseData")
            BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
            val jo = JSONObject(decrypted)
            val errno = jo.optInt("errno")
            val errinfo = jo.optString("errinfo")
            //对data特殊处理
            val dataStr = jo.optString("data")
            var data: Any? = dataStr
            BaseConstance.loggerManager?.showLoggerI("data=========>$dataStr")
            // Same conversion as the other bean-returning methods. Blank or non-JSON data gives
            // null, and JSON data is parsed into ImageCode.
            if (!(data is ImageCode)) {
                data = if (dataStr.isNullOrBlank()) {
                    null
                } else {
                    if (!isJson(dataStr)) {
                        null
                    } else {
                        Gson().fromJson(dataStr, ImageCode::class.java)
                    }
                }
            }
            // Built after all three fields are read, then handed to handleHttpOk with errno
            // unchanged.
            val response = ApiResponse<ImageCode>()
            response.code = errno
            response.message = errinfo
            response.data = data
            return handleHttpOk(response)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    //获取服务器时间
    suspend fun getServerTime(): ApiResponse<TimeEntity> =
            executeHttpAuxiliary { LoginClient.api.getServerTime() }

    /**
     * Checks a password-reset SMS code through checkResetPwdCode with the app id (empty when
     * null), sid, phone and code. The response data is the raw data text.
     */
    suspend fun verifyPhoneCode(
        phone: String,
        code: String
    ): ApiResponse<String> {
        // try is used as an expression. On success the reply becomes info; the catch returns from
        // the function, so info is always assigned after this statement.
        val info: BaseEncryption = try {
            LoginClient.api.checkResetPwdCode(BaseConstance.appId ?: "", BaseConstance.sid, phone, code)
        } catch (e: Throwable) {
            return handleHttpError(e)
        }

        // The elvis return stops at the first missing value: a null len returns before res is
        // read. Both cases give the same "data is null" error.
        val len = info.len ?: return handleHttpError(Throwable(NullPointerException("data is null")))
        // After these two lines, len and res are non-null locals, so they can be passed to
        // LYSDKLayoutTool.d without further checks.
        val res = info.res ?: return handleHttpError(Throwable(NullPointerException("data is null")))
        try {
            // The payload is encrypted; decrypt it, then unpack errno / errinfo / data
            val decrypted = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager?.showLoggerI("info=========>$info")
            BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
            val jsonObject = JSONObject(decrypted)
            val errno = jsonObject.optInt("errno")
            val errinfo = jsonObject.optString("errinfo")
            val data = jsonObject.optString("data")
            // tempData starts as the data text, which is a String, so the response data is that
            // raw text. It is an empty string when the field is absent.
            var tempData: String? = data
            BaseConstance.loggerManager?.showLoggerI("data=========>$data")
            if (tempData !is String) {
                if (data.isBlank() || !isJson(data)) {
                    tempData = null
                } else {
                    tempData = Gson().fromJson(data, String::class.java)
                }
            }
            // errno and errinfo are copied as read. A missing errno becomes code 0 and a missing
            // errinfo becomes an empty message.
            val response = ApiResponse<String>()
            response.code = errno
            response.message = errinfo
            response.data = tempData
            return handleHttpOk(response)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    /**
     * Fetches the language dictionary for the given version and parses data into
     * LanguageConfigNew.
     */
    suspend fun getLanguageConfig(
        version: Int
    ): ApiResponse<LanguageConfigNew> {
        val info: BaseEncryption = try {
            // Only the version is sent; this request carries no app id or sid.
            LoginClient.api.getDictionary(version)
        } catch (e: Throwable) {
            return handleHttpError(e)
        }

        // A null len or res ends the method with the "data is null" error before LYSDKLayoutTool.d
        // is reached.
        val len = info.len ?: return handleHttpError(Throwable(NullPointerException("data is null")))
        val res = info.res ?: return handleHttpError(Throwable(NullPointerException("data is null")))
        try {
            val decrypted = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager?.showLoggerI("info=========>$info")
            BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
            val jsonObject = JSONObject(decrypted)
            val errno = jsonObject.optInt("errno")
            val errinfo = jsonObject.optString("errinfo")
            val data = jsonObject.optString("data")
            // tempData defaults to null and is replaced only when data is non-blank JSON text. A
            // reply without usable data still yields a response with errno and errinfo and null
            // data.
            var tempData: LanguageConfigNew? = null
            BaseConstance.loggerManager?.showLoggerI("data=========>$data")
            // For example, an empty data field or a plain sentence leaves tempData null, while an
            // object's JSON text is handed to Gson.
            if (data.isBlank() || !isJson(data)) {
                tempData = null
            } else {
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

    /**
     * Requests an email code for the given address and returns the raw data text as the response
     * data.
     */
    suspend fun sendEmailCode(email: String) : ApiResponse<String>{
        val info: BaseEncryption = try {
            // Sends the app id (empty when null), sid, the email, a fixed "0" and the current
            // language, in that order.
            LoginClient.api.sendMailCode(BaseConstance.appId ?: "", BaseConstance.sid, email, "0", LanguageUtils.getLang())
        } catch (e: Throwable) {
            return handleHttpError(e)
        }

        // As in the other methods, either missing field produces the same error response.
        val len = info.len ?: return handleHttpError(Throwable(NullPointerException("data is null")))
        val res = info.res ?: return handleHttpError(Throwable(NullPointerException("data is null")))
        try {
            val decrypted = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager?.showLoggerI("info=========>$info")
            BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
            val jsonObject = JSONObject(decrypted)
            val errno = jsonObject.optInt("errno")
            val errinfo = jsonObject.optString("errinfo")
            val data = jsonObject.optString("data")

            // The data text is a String, so it becomes the response data unchanged, with an empty
            // string when the field is missing.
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

    /**
     * Overload that takes an explicit appId. It calls smsLogin with check fixed to false, whereas
     * the one-argument sendSmsCode further down calls resetPasswordBySms.
     */
    suspend fun sendSmsCode(phone: String, appId: String): ApiResponse<String> {
        val info: BaseEncryption = try {
            // The appId argument comes from the caller, not from BaseConstance.
            LoginClient.api.smsLogin(phone, appId, false)
        } catch (e: Throwable) {
            return handleHttpError(e)
        }

        val len = info.len ?: return handleHttpError(Throwable(NullPointerException("data is null")))
        val res = info.res ?: return handleHttpError(Throwable(NullPointerException("data is null")))
        try {
            val decrypted = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager?.showLoggerI("info=========>$info")
            BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
            val jsonObject = JSONObject(decrypted)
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

    /**
     * Uses the same smsLogin endpoint as sendSmsCode(phone, appId), but the caller chooses check.
     * runCatching replaces try/catch, and the reply is decoded the same way.
     */
    suspend fun requestPhoneCheck(phone: String, appId: String, check: Boolean): ApiResponse<String> {
        val result = runCatching {
            // A thrown request is kept inside result, and the else branch at the end turns it into
            // an error response.
            LoginClient.api.smsLogin(phone, appId, check)
        }
        return if (result.isSuccess) {
            val response = result.getOrThrow()
            // response.let returns the value of its if/else, which is the ApiResponse from
            // handleHttpOk or handleHttpError. That value becomes the method's result.
            response.let {
                if (it.res != null && it.len != null) {
                    try {
                        val decrypted =  LYSDKLayoutTool.d(it.res!!,it.len!!.toInt())
                        BaseConstance.loggerManager?.showLoggerI("info=========>$it")
                        BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
                        val jsonObject = JSONObject(decrypted)
                        val errorCode = jsonObject.optInt("errno")
                        val message = jsonObject.optString("errinfo")
                        val data = jsonObject.optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$data")

                        // data is a String, which matches String?, so the else branch keeps the
                        // raw text as cData, possibly empty.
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
                        // The response holds errno, errinfo and the raw data text and is passed to
                        // handleHttpOk without checking errno.
                        val apiResponse = ApiResponse<String>()
                        apiResponse.code = errorCode
                        apiResponse.message = message
                        apiResponse.data = cData
                        handleHttpOk(apiResponse)
                    } catch (e: Exception) {
                        handleHttpError(Throwable(e))
                    }
                } else {
                    handleHttpError(Throwable(NullPointerException("data is null")))
                }
            }
        } else {
            // The captured exception is passed on as is. ApiFailedResponse(-1000, "") is the
            // fallback for a failed Result without an exception.
            val e = result.exceptionOrNull()
            if (e != null) handleHttpError(e) else ApiFailedResponse(-1000, "")
        }

    }
    /**
     * Queries cancellation information for the given principal and type. The app id is read once
     * before the request and an empty string is used when it is null.
     */
    suspend fun requestAccountCancel(principal: String, type: String): ApiResponse<AccountCancel> {
        val appId = BaseConstance.appId ?: ""
        val result = runCatching {
            // getCanceledInfo receives the app id, principal and type in that order.
            LoginClient.api.getCanceledInfo(appId, principal, type)
        }
        return if (result.isSuccess) {
            val response = result.getOrThrow()
            response.let {
                if (it.res != null && it.len != null) {
                    try {
                        val decrypted =  LYSDKLayoutTool.d(it.res!!,it.len!!.toInt())
                        BaseConstance.loggerManager?.showLoggerI("info=========>$it")
                        BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
                        val jsonObject = JSONObject(decrypted)
                        val errorCode = jsonObject.optInt("errno")
                        val message = jsonObject.optString("errinfo")
                        val data = jsonObject.optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$data")

                        // data is upcast to Any so it can be tested against AccountCancel?. A
                        // String is not one, so non-blank JSON text is parsed into an
                        // AccountCancel and any other text gives null.
                        var cData = (data as Any).let {
                            if (it !is AccountCancel?) {
                                if (data.isNotBlank() && isJson(data)) {
                                    Gson().fromJson(data, AccountCancel::class.java)
                                } else {
                                    null
                                }
                            } else {
                                it
                            }
                        }
                        // The filled response goes to handleHttpOk. errno is left for the caller,
                        // or for handleHttpOk, to interpret.
                        val apiResponse = ApiResponse<AccountCancel>()
                        apiResponse.code = errorCode
                        apiResponse.message = message
                        apiResponse.data = cData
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
     * Logs in with an account name or email and a password. It returns nothing: the response is
     * passed to LoginErrorHandler or UserLoginSuccessHandler through handleResponse, so callers
     * see the outcome only through those handlers.
     */
    suspend fun loginByAccount(account:String,password: String){
        val appId = BaseConstance.appId ?: ""
        // The type sent to oauthLoginByPrincipal is "email" when VerifyUtils.isMail accepts the
        // account, and "user" otherwise. The account text itself is sent unchanged in both cases.
        val type = if (!VerifyUtils.isMail(account)) {
            "user"
        } else {
            "email"
        }
        val result = runCatching {
            LoginClient.api.oauthLoginByPrincipal(appId, account, type, password)
        }
        // The whole decoding chain is one expression. Its value, success or failure, is stored in
        // apiResponse so that the same handler dispatch below runs for every outcome, including
        // request exceptions.
        val apiResponse: ApiResponse<UserAuth> = if (result.isSuccess) {
            val response = result.getOrThrow()
            response.let {
                if (it.res != null && it.len != null) {
                    try {
                        val decrypted =  LYSDKLayoutTool.d(it.res!!,it.len!!.toInt())
                        BaseConstance.loggerManager?.showLoggerI("info=========>$it")
                        BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
                        val jsonObject = JSONObject(decrypted)
                        val errorCode = jsonObject.optInt("errno")
                        val message = jsonObject.optString("errinfo")
                        val data = jsonObject.optString("data")

                        BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                        // A String is never a UserAuth?, so non-blank JSON text is parsed into
                        // UserAuth and anything else gives null.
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
                        // The built response goes through handleHttpOk like the methods that
                        // return their response; only the dispatch afterwards differs.
                        val apiResponse = ApiResponse<UserAuth>()
                        apiResponse.code = errorCode
                        apiResponse.message = message
                        apiResponse.data =cData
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
        // Both handlers are created before the dispatch and receive the original account and
        // password. handleResponse gets a failure lambda taking a code and message, which is
        // forwarded to invokeWithCode, and a success lambda whose argument goes straight to the
        // success handler.
        val errorHandler = LoginErrorHandler(account,password)
        val successHandler = UserLoginSuccessHandler(account,password)
        apiResponse.handleResponse(
            failedResponse = { code, msg -> errorHandler.invokeWithCode(code, msg) },
            successResponse = { successHandler(it) }
        )
    }

    /**
     * Logs in with a saved token and passes the decrypted result on to the shared response handling.
     */
    suspend fun submitToken(token: String) {
        // createSession is called with the app id (empty when null) and the saved token passed in
        // by the caller.
        val result = runCatching {
            LoginClient.api.createSession(BaseConstance.appId ?: "", token)
        }
        // Like loginByAccount, every outcome is collected into response first, so one
        // handleResponse call covers both failure and success.
        val response: ApiResponse<UserAuth> = if (result.isSuccess) {
            val encryption: BaseEncryption = result.getOrThrow()
            val len = encryption.len
            val res = encryption.res
            if (len != null && res != null) {
                try {
                    val decrypted = LYSDKLayoutTool.d(res, len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>$encryption")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
                    val jsonObject = JSONObject(decrypted)
                    val errno = jsonObject.optInt("errno")
                    val errInfo = jsonObject.optString("errinfo")
                    val optString = jsonObject.optString("data")
                    var bean: Any? = optString
                    BaseConstance.loggerManager?.showLoggerI("data=========>$optString")
                    // bean starts as the data text. Non-blank JSON text replaces it with a
                    // UserAuth from Gson, and any other text replaces it with null.
                    if (bean !is UserAuth) {
                        bean = if (optString.isNotBlank() && (isJson(optString))) {
                            Gson().fromJson(optString, UserAuth::class.java)
                        } else {
                            null
                        }
                    }
                    val apiResponse = ApiResponse<UserAuth>().apply {
                        code = errno
                        message = errInfo
                        // After the conversion above, bean is either null or a UserAuth, so this
                        // plain cast to UserAuth? holds.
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
        // The handlers are created inside the lambdas, so only the one that handleResponse invokes
        // is constructed. Each receives the token that was submitted.
        response.handleResponse(
            failedResponse = { code, msg -> TokenLoginErrorHandler(token).invokeWithCode(code, msg) },
            successResponse = { LoginSessionSuccessHandler(token)(it) }
        )
    }

    /**
     * Resets the password of [username] after checking the answer to the security question.
     */
    suspend fun resetPasswordByQuestion(
        username: String,
        answer: String,
        password: String
    ): ApiResponse<String> {
        // Sends the app id (empty when null), sid, username, answer and new password, in that
        // order.
        val result = runCatching {
            LoginClient.api.resetPasswordByQuestion(BaseConstance.appId ?: "", BaseConstance.sid, username, answer, password)
        }
        return if (result.isSuccess) {
            val encryption: BaseEncryption = result.getOrThrow()
            val len = encryption.len
            val res = encryption.res
            if (len != null && res != null) {
                try {
                    val decrypted = LYSDKLayoutTool.d(res, len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>$encryption")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
                    val jsonObject = JSONObject(decrypted)
                    val errno = jsonObject.optInt("errno")
                    val errInfo = jsonObject.optString("errinfo")
                    val optString = jsonObject.optString("data")
                    var bean: Any? = optString
                    BaseConstance.loggerManager?.showLoggerI("data=========>$optString")
                    // optString gives a String, so bean keeps the raw data text and the cast below
                    // yields that text, which is empty when data is absent.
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
        // Sends the app id, sid, email, code and new password, in that order. The reply's data
        // text becomes the response data unchanged.
        val result = runCatching {
            LoginClient.api.resetPasswordByEmail(BaseConstance.appId ?: "", BaseConstance.sid, email, code, password)
        }
        return if (result.isSuccess) {
            val encryption: BaseEncryption = result.getOrThrow()
            val len = encryption.len
            val res = encryption.res
            if (len != null && res != null) {
                try {
                    val decrypted = LYSDKLayoutTool.d(res, len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>$encryption")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
                    val jsonObject = JSONObject(decrypted)
                    val errno = jsonObject.optInt("errno")
                    val errInfo = jsonObject.optString("errinfo")
                    val optString = jsonObject.optString("data")
                    var bean: Any? = optString
                    BaseConstance.loggerManager?.showLoggerI("data=========>$optString")
                    if (bean !is String) {
                        bean = if (optString.isNotBlank() && (isJson(optString))) {
                            Gson().fromJson(optString, String::class.java)
                        } else {
                            null
                        }
                    }
                    val apiResponse = ApiResponse<String>().apply {
                        // this.code is needed because the method's parameter named code would
                        // otherwise shadow the response's code property inside apply, and a
                        // parameter cannot be assigned.
                        this.code = errno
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
     * 验证安全问题答案
     */
    suspend fun verifyQuestionAnswer(username: String, answer: String): ApiResponse<String> {
        // The request carries the app id (empty when null), sid, username and answer. Whether the
        // answer matched is reported only through errno and errinfo.
        val result = runCatching {
            LoginClient.api.verifyQuestionAnswer(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                username,
                answer
            )
        }
        // On success the reply is decoded as in the other methods; on failure the else branch at
        // the end passes the captured exception to handleHttpError.
        return if (result.isSuccess) {
            val response: BaseEncryption = result.getOrThrow()
            // len and res are used directly after this check; no local copies are taken.
            if (response.len != null && response.res != null) {
                try {
                    val decrypted = LYSDKLayoutTool.d(response.res, response.len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>" + response)
                    BaseConstance.loggerManager?.showLoggerI("b=========>" + decrypted)
                    val json = JSONObject(decrypted)
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val dataJsonStr = json.optString("data")
                    BaseConstance.loggerManager?.showLoggerI("data=========>" + dataJsonStr)
                    // dataJsonStr is a String, so dataObj is the raw data text. A missing data
                    // field gives an empty string rather than null.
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
     * 获取安全问题
     */
    suspend fun getSecurityQuestion(username: String): ApiResponse<String> {
        // Sends the current language from LanguageUtils.getLang() along with the app id, sid and
        // username. The reply's data text is returned as is.
        val result = runCatching {
            LoginClient.api.getSecurityQuestion(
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
        // Only the app id, sid and username are sent. The outcome of the check is carried by errno
        // and errinfo in the response, not by this method's control flow.
        val result = runCatching {
            LoginClient.api.verifyUsername(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                username
            )
        }
        // A failed request skips decoding and goes to the else branch, where the captured
        // exception becomes the error response.
        return if (result.isSuccess) {
            val response: BaseEncryption = result.getOrThrow()
            if (response.len != null && response.res != null) {
                try {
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
        // Checks an email code with the app id, sid, email and code. As with the other String
        // results here, data is the raw data text.
        val result = runCatching {
            LoginClient.api.verifyEmailCode(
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
     * Token login where the caller supplies everything: principal, clientId, type, autoRegister
     * and identity. loginByPhoneCode uses the same endpoint but fixes the type and auto-register.
     */
    suspend fun authenticate(
        principal: String,
        clientId: String,
        type: String,
        autoRegister: Boolean,
        identity: String
    ): ApiResponse<Register> {
        val result = runCatching {
            // Arguments are passed in declaration order. BaseConstance is not read for this
            // request, so clientId must come from the caller.
            LoginClient.api.oauthTokenLogin(principal, clientId, type, autoRegister, identity)
        }
        return if (result.isSuccess) {
            val baseEncryption = result.getOrThrow()
            val len = baseEncryption.len
            val res = baseEncryption.res
            if (len != null && res != null) {
                try {
                    // Here the text from LYSDKLayoutTool.d is named data. It is the whole JSON
                    // reply, while the reply's data field is read into jsonData.
                    val data = LYSDKLayoutTool.d(res, len.toInt())
                    BaseConstance.loggerManager?.showLoggerI("info=========>$baseEncryption")
                    BaseConstance.loggerManager?.showLoggerI("b=========>$data")
                    val json = JSONObject(data)
                    val errno = json.optInt("errno")
                    val errinfo = json.optString("errinfo")
                    val jsonData = json.optString("data")
                    BaseConstance.loggerManager?.showLoggerI("data=========>$jsonData")
                    val dataInfo: Any = jsonData
                    // as? binds tighter than ?:, so this reads (dataInfo as? Register) ?: (if
                    // ...). A String is not a Register, so the if decides: non-blank JSON text is
                    // parsed with Gson, and anything else gives null.
                    val parsed = dataInfo as? Register ?: if (jsonData.isNotBlank() && isJson(jsonData)) {
                        Gson().fromJson(jsonData, Register::class.java)
                    } else {
                        null
                    }
                    val ret = ApiResponse<Register>()
                    ret.code = errno
                    ret.message = errinfo
                    ret.data = parsed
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
     * Password-reset SMS request: calls resetPasswordBySms with the app id, sid, phone and a fixed
     * "0". A call with a single argument always resolves to this overload rather than
     * sendSmsCode(phone, appId).
     */
    suspend fun sendSmsCode(
        phone: String
    ): ApiResponse<String> {
        val result = runCatching {
            // A null appId is sent as an empty string. sid is passed as read from BaseConstance.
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
                    // dataInfo as? String succeeds on the data text, so parsed is that raw text,
                    // empty when data is missing.
                    val parsed = dataInfo as? String ?: if (jsonData.isNotBlank() && isJson(jsonData)) {
                        Gson().fromJson(jsonData, String::class.java)
                    } else {
                        null
                    }
                    val ret = ApiResponse<String>()
                    ret.code = errno
                    ret.message = errinfo
                    ret.data = parsed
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
     * Resets the password with a phone number, SMS code and new password. The reply's data text
     * becomes the response data.
     */
    suspend fun resetPasswordByPhone(
        phone: String,
        code: String,
        password: String
    ): ApiResponse<String> {
        val result = runCatching {
            // resetPasswordByMobile receives the app id, sid, phone, code and password, in that
            // order.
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
                    val parsed = dataInfo as? String ?: if (jsonData.isNotBlank() && isJson(jsonData)) {
                        Gson().fromJson(jsonData, String::class.java)
                    } else {
                        null
                    }
                    val ret = ApiResponse<String>()
                    ret.code = errno
                    ret.message = errinfo
                    ret.data = parsed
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
        // The third argument is 1 when BaseConstance.userType is UserType.TYPE_USER_GUEST and 0
        // for every other user type. It is read at call time together with the app id and
        // user_app_token.
        val result = runCatching {
            LoginClient.api.reportIdle(
                BaseConstance.appId ?: "", BaseConstance.user_app_token,
                if (BaseConstance.userType == UserType.TYPE_USER_GUEST) 1 else 0
            )
        }
        return if (result.isSuccess) {
            val baseEncryption = result.getOrThrow()
            val len = baseEncryption.len
            val res = baseEncryption.res
            // As elsewhere, both len and res must be present before LYSDKLayoutTool.d is called.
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
                    // A String is not an LYReportModel, so the elvis branch runs. Non-blank JSON
                    // text is parsed and anything else gives null.
                    val parsed = dataInfo as? LYReportModel ?: if (jsonData.isNotBlank() && isJson(jsonData)) {
                        Gson().fromJson(jsonData, LYReportModel::class.java)
                    } else {
                        null
                    }
                    val ret = ApiResponse<LYReportModel>()
                    ret.code = errno
                    ret.message = errinfo
                    ret.data = parsed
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
     * 游客登录
     */
    suspend fun loginAsGuest(): ApiResponse<UserAuth> {
        // Guest login: sends the app id, the device identifier and the type "guest", then decodes
        // the reply into UserAuth.
        val appId = BaseConstance.appId ?: ""
        val res: BaseEncryption = try {
            // LYSDKUtils.imei is passed in two argument positions of oauthLoginByIdentity,
            // followed by the fixed type "guest".
            LoginClient.api.oauthLoginByIdentity(appId, LYSDKUtils.imei, LYSDKUtils.imei, "guest")
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        // run makes the reply the receiver. Because run is inline, each return inside the lambda
        // returns from loginAsGuest itself.
        return res.run {
            // Inside run, len is the reply's field, but a bare res names the local BaseEncryption
            // variable, since locals take precedence over receiver members. That is why the
            // payload is read as this.res, and why the log line printing $res prints the whole
            // reply.
            if (len==null){
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
            // Checked separately from len but with the same "data is null" result, so the two
            // cases cannot be told apart from the response.
            if (this.res==null){
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }

            try {
                // decrypt the payload using its declared length
                val str: String = LYSDKLayoutTool.d(this.res, this.len!!.toInt())
                BaseConstance.loggerManager?.showLoggerI("info=========>$res")
                BaseConstance.loggerManager?.showLoggerI("b=========>$str")

                val json = JSONObject(str)
                val code = json.optInt("errno")
                val msg = json.optString("errinfo")
                val data = json.optString("data")
                var userAuth: Any? = data
                BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                if (userAuth !is UserAuth) {
                    userAuth = if (data.isNotBlank() && isJson(data)) {
                        Gson().fromJson(data, UserAuth::class.java)
                    } else {
                        null
                    }
                }

                val backModel = ApiResponse<UserAuth>()
                backModel.code = code
                backModel.message = msg
                // userAuth is either null or a UserAuth after the conversion above, so the cast to
                // UserAuth? holds.
                backModel.data = userAuth as UserAuth?
                return handleHttpOk(backModel)
            }catch (e:Exception){
                return handleHttpError(Throwable(e))
            }
        }
    }

    /**
     * 实名认证
     */
    suspend fun verifyRealName(card: String, name: String): ApiResponse<RealName> {
        // Real-name check: sends the app id, the current user_app_token, the card and the name,
        // and decodes data into RealName.
        val appId = BaseConstance.appId ?: ""
        val res: BaseEncryption = try {
            // user_app_token is read from BaseConstance at call time, so the value held at that
            // moment is what is sent.
            LoginClient.api.checkRealName(appId, BaseConstance.user_app_token, card, name)
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        return res.run {
            if (len==null){
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
            if (this.res==null){
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }

            try {
                // decrypt the payload using its declared length
                val str: String = LYSDKLayoutTool.d(this.res, this.len!!.toInt())
                BaseConstance.loggerManager?.showLoggerI("info=========>$res")
                BaseConstance.loggerManager?.showLoggerI("b=========>$str")

                val json = JSONObject(str)
                val code = json.optInt("errno")
                val msg = json.optString("errinfo")
                val data = json.optString("data")
                var realName: Any? = data
                BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                // A String is not a RealName, so non-blank JSON text is parsed with Gson and
                // anything else leaves null.
                if (realName !is RealName) {
                    realName = if (data.isNotBlank() && isJson(data)) {
                        Gson().fromJson(data, RealName::class.java)
                    } else {
                        null
                    }
                }

                val backModel = ApiResponse<RealName>()
                backModel.code = code
                backModel.message = msg
                backModel.data = realName as RealName?
                return handleHttpOk(backModel)
            }catch (e:Exception){
                return handleHttpError(Throwable(e))
            }
        }
    }

    /**
     * 查询是否存在可以恢复账号
     */
    suspend fun queryRecover(uid: String): ApiResponse<Recover> {
        // Asks whether an account for uid can be recovered. The reply's data becomes a Recover
        // when it is JSON text.
        val appId = BaseConstance.appId ?: ""
        val res: BaseEncryption = try {
            // Argument order here is uid first, then the app id.
            LoginClient.api.recoverAccount(uid, appId)
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        return res.run {
            if (len==null){
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
            if (this.res==null){
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }

            try {
                // decrypt the payload using its declared length
                val str: String = LYSDKLayoutTool.d(this.res, this.len!!.toInt())
                BaseConstance.loggerManager?.showLoggerI("info=========>$res")
                BaseConstance.loggerManager?.showLoggerI("b=========>$str")

                val json = JSONObject(str)
                val code = json.optInt("errno")
                val msg = json.optString("errinfo")
                val data = json.optString("data")
                var recover: Any? = data
                BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                if (recover !is Recover) {
                    recover = if (data.isNotBlank() && isJson(data)) {
                        Gson().fromJson(data, Recover::class.java)
                    } else {
                        null
                    }
                }

                val backModel = ApiResponse<Recover>()
                backModel.code = code
                backModel.message = msg
                backModel.data = recover as Recover?
                return handleHttpOk(backModel)
            }catch (e:Exception){
               return handleHttpError(Throwable(e))
            }
        }
    }

    /**
     * Fetches details of the current user, identified only by BaseConstance.user_app_token, and
     * decodes data into UserDetailInfo.
     */
    suspend fun getUserDetail(): ApiResponse<UserDetailInfo> {
        val res: BaseEncryption = try {
            // No app id or sid is sent; the token alone identifies the request.
            LoginClient.api.getUserDetail(BaseConstance.user_app_token)
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        return res.run {
            if (len==null){
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
            if (this.res==null){
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }

            try {
                // decrypt the payload using its declared length
                val str: String = LYSDKLayoutTool.d(this.res, this.len!!.toInt())
                BaseConstance.loggerManager?.showLoggerI("info=========>$res")
                BaseConstance.loggerManager?.showLoggerI("b=========>$str")

                val json = JSONObject(str)
                val code = json.optInt("errno")
                val msg = json.optString("errinfo")
                val data = json.optString("data")
                var detailInfo: Any? = data
                BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                // Non-blank JSON text becomes a UserDetailInfo. Blank or non-JSON text gives null
                // while code and message are still filled.
                if (detailInfo !is UserDetailInfo) {
                    detailInfo = if (data.isNotBlank() && isJson(data)) {
                        Gson().fromJson(data, UserDetailInfo::class.java)
                    } else {
                        null
                    }
                }

                val backModel = ApiResponse<UserDetailInfo>()
                backModel.code = code
                backModel.message = msg
                backModel.data = detailInfo as UserDetailInfo?
                return handleHttpOk(backModel)
            }catch (e:Exception){
                return handleHttpError(Throwable(e))
            }
        }
    }


    /**
     * Sends every argument to LoginApi.sendRegisterEmailCode in this order. The decrypted "data"
     * field is returned as a raw string, "" when absent.
     */
    suspend fun sendRegisterEmailCode(
        email: String, clientId: String, packKey: String,
        isDemo: Int, verifyToken: String, verifyCode: String, lang: String,
    ): ApiResponse<String> {
        // All seven arguments are passed in the declared order, and nothing is read from
        // BaseConstance.
        val result = runCatching {
            LoginClient.api
                .sendRegisterEmailCode(email, clientId, packKey, isDemo, verifyToken, verifyCode, lang)
        }
        if (result.isSuccess) {
            val encryption = result.getOrThrow()
            val len = encryption.len
            // The checks are nested. Only when len and res are both present does the try return;
            // otherwise control falls through to the "data is null" error after the if.
            if (len != null) {
                val info = encryption.res
                if (null != info) {
                    return try {
                        val decrypted = LYSDKLayoutTool.d(info, len.toInt())
                        BaseConstance.loggerManager?.showLoggerI("info=========>$encryption")
                        BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")

                        val jsonObject = JSONObject(decrypted)
                        val apiResponse = ApiResponse<String>()
                        apiResponse.code = jsonObject.optInt("errno")
                        apiResponse.message = jsonObject.optString("errinfo")
                        val optString = jsonObject.optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$optString")
                        // data is stored with no Gson step, so the response always holds a String
                        // here, never null.
                        apiResponse.data = optString
                        handleHttpOk(apiResponse)
                    } catch (e: Exception) {
                        handleHttpError(Throwable(e))
                    }
                }
            }
            // Reached when len or res is missing. A request exception is handled after this if
            // instead.
            return handleHttpError(Throwable(NullPointerException("data is null")))
        }
        val throwable = result.exceptionOrNull()
        return if (throwable != null) handleHttpError(throwable) else ApiFailedResponse(-1000, "")
    }

    /**
     * Sends a phone-binding code for the current user. The response data is the raw data text.
     */
    suspend fun sendBindPhoneCode(phone: String): ApiResponse<String> {
        val result = runCatching {
            // sendSmsCode receives the phone, the fixed value "BIND_PHONE", 0 and the current
            // user_app_token, in that order.
            LoginClient.api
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
                        val decrypted = LYSDKLayoutTool.d(info, len.toInt())
                        BaseConstance.loggerManager?.showLoggerI("info=========>$encryption")
                        BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")

                        val jsonObject = JSONObject(decrypted)
                        val apiResponse = ApiResponse<String>()
                        apiResponse.code = jsonObject.optInt("errno")
                        apiResponse.message = jsonObject.optString("errinfo")
                        val optString = jsonObject.optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$optString")
                        // As in sendRegisterEmailCode, the data text is stored directly, so an
                        // absent field gives an empty string.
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

    /**
     * Fetches a guest's remaining play time with the caller's token. getChildPlayTime below uses
     * BaseConstance.user_app_token instead.
     */
    suspend fun getGuestPlayTime(token: String): ApiResponse<GuestPlayTime> {
        val result = runCatching {
            // The token is the only argument; a thrown request is kept in result and handled at
            // the end.
            LoginClient.api.getGuestRemainPlayTime(token)
        }
        if (result.isSuccess) {
            val encryption = result.getOrThrow()
            val len = encryption.len
            if (len != null) {
                val info = encryption.res
                if (null != info) {
                    return try {
                        val decrypted = LYSDKLayoutTool.d(info, len.toInt())
                        BaseConstance.loggerManager?.showLoggerI("info=========>$encryption")
                        BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
                        val jsonObject = JSONObject(decrypted)
                        val body = ApiResponse<GuestPlayTime>()
                        body.code = jsonObject.optInt("errno")
                        body.message = jsonObject.optString("errinfo")
                        val optString = jsonObject.optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$optString")
                        // Non-blank JSON text becomes a GuestPlayTime; anything else leaves data
                        // null while code and message are still set.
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
     * Fetches remaining play time for the current user token and parses data into ChildPlayTime.
     */
    suspend fun getChildPlayTime(): ApiResponse<ChildPlayTime> {
        val result = runCatching {
            // user_app_token is read at call time; the method takes no parameters.
            LoginClient.api.getRemainPlayTime(BaseConstance.user_app_token)
        }
        if (result.isSuccess) {
            val encryption = result.getOrThrow()
            val len = encryption.len
            if (len != null) {
                val info = encryption.res
                if (null != info) {
                    return try {
                        val decrypted = LYSDKLayoutTool.d(info, len.toInt())
                        BaseConstance.loggerManager?.showLoggerI("info=========>$encryption")
                        BaseConstance.loggerManager?.showLoggerI("b=========>$decrypted")
                        val jsonObject = JSONObject(decrypted)
                        val body = ApiResponse<ChildPlayTime>()
                        body.code = jsonObject.optInt("errno")
                        body.message = jsonObject.optString("errinfo")
                        val optString = jsonObject.optString("data")
                        BaseConstance.loggerManager?.showLoggerI("data=========>$optString")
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

    /**
     * @return ApiResponse<UserAuth>
     */
    suspend fun fetchUserAuthByPhone(phone: String): ApiResponse<UserAuth> {
        // The method is one expression. runCatching captures the request, and let turns the Result
        // into an ApiResponse. return@let leaves that lambda with its value, which becomes the
        // method's result.
        return runCatching {
            // requestSmsCode receives the phone, the app id and sid (each empty when null) and a
            // fixed "0".
            LoginClient.api.requestSmsCode(
                phone,
                BaseConstance.appId ?: "",
                BaseConstance.sid ?: "",
                "0"
            )
        }.let { encryptionResult: Result<BaseEncryption> ->
            if (!encryptionResult.isSuccess) {
                // A failed request goes to handleHttpError with its exception.
                // ApiFailedResponse(-1000, "") is the fallback when no exception is attached.
                return@let encryptionResult.exceptionOrNull()?.let { handleHttpError(it) }
                    ?: ApiFailedResponse(-1000, "")
            }
            val info = encryptionResult.getOrThrow()
            if (info.len == null || info.res == null) {
                return@let handleHttpError(Throwable(NullPointerException("data is null")))
            }
            // In the outer run, this is the text from LYSDKLayoutTool.d. In the nested JSONObject
            // run, this is the parsed object, so optInt and optString act on it while isJson still
            // resolves to the repository method.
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
                        // dataInfo is a String, so the next branch decides. Non-blank JSON text
                        // becomes a UserAuth, and anything else gives null.
                        val data = if (dataInfo is UserAuth) {
                            dataInfo
                        } else if ((dataString?.isNotBlank() == true) && isJson(dataString)) {
                            Gson().fromJson(dataString, UserAuth::class.java)
                        } else null
                        // also returns the ApiResponse itself. It becomes the value of both run
                        // blocks and is then passed to handleHttpOk by the let below.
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
     * Binds a phone to the current user. bindPhone receives the phone, user_app_token, code, app
     * id and the caller's sign, in that order, and the reply is decoded into UserAuth.
     */
    suspend fun loginWithPhoneCode(
        phone: String,
        code: String,
        sign: String
    ): ApiResponse<UserAuth> {
        return runCatching {
            // The app id is sent as an empty string when BaseConstance.appId is null. The token is
            // sent as read.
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

    suspend fun updatePhone(phone: String, code: String): ApiResponse<String> {
        return runCatching {
            // Sends the new phone, its code and the current user_app_token. The reply's data text
            // becomes the response data.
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
                        // dataString is a String, so the first branch keeps the raw text and the
                        // response data is an empty string when the field is absent.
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
                handleHttpError(Throwable(e))
            }
        }
    }

    /**
     * Sends a guest's remaining time leftTime with the given token to syncGuestPlayTime. syncTime
     * at the end of the class sends the same pair to syncPlayTime and decodes the reply the same
     * way.
     */
    suspend fun fetchSyncTime(
        token: String,
        leftTime: Long
    ): ApiResponse<SyncTimeModel> {
        return runCatching {
            // Only the token and leftTime are sent; leftTime is passed as the caller's Long
            // without conversion.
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

    /**
     * Calls quickRegister with the app id, sid, the device identifier and a fixed value, then
     * decodes data into CheckGuest.
     */
    suspend fun checkGuest():
            ApiResponse<CheckGuest> {
        var baseEncryption: BaseEncryption
        try {
            // LYSDKUtils.imei is the same device value that loginAsGuest sends.
            baseEncryption = LoginClient.api.quickRegister(
                BaseConstance.appId ?: "",
                BaseConstance.sid,
                LYSDKUtils.imei,
                "201512"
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
            // Blank or non-JSON data gives null; JSON text is parsed into CheckGuest.
            if (data !is CheckGuest) {
                data =
                    if (dataJson.isBlank() || !isJson(dataJson))
                        null
                    else
                        Gson().fromJson(dataJson, CheckGuest::class.java)
            }
            val apiResponse = ApiResponse<CheckGuest>()
            apiResponse.code = errno
            apiResponse.message = errinfo
            // data is null or a CheckGuest after the conversion above, so the cast holds.
            apiResponse.data = data as CheckGuest?
            handleHttpOk(apiResponse)
        } catch (e: Exception) {
            handleHttpError(Throwable(e))
        }
    }

    /**
     * Sends an email code for a guest account. verifyToken and verifyCode are optional and are
     * sent as empty strings when null.
     */
    suspend fun sendMailCode(
        mail: String,
        verifyToken: String?,
        verifyCode: String?,
    ): ApiResponse<String> {
        var baseEncryption: BaseEncryption
        try {
            // Argument order: app id, sid, mail, "0", current language, verify token, verify code.
            baseEncryption = LoginClient.api.sendGuestEmailCode(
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
            // The data text is a String, so it is kept unchanged as the response data, possibly
            // empty.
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

    /**
     * Binds an email and password to the current guest session using bindGuestEmail and decodes
     * the reply into UserAuth.
     */
    suspend fun loginByEmail(
        email: String,
        code: String,
        password: String,
        verifyToken: String?,
        verifyCode: String?,
    ): ApiResponse<UserAuth> {
        var baseEncryption: BaseEncryption
        try {
            // bindGuestEmail receives the email, current user_app_token, code, password and the
            // verify pair, with null token or code sent as empty strings.
            baseEncryption =
                LoginClient.api.bindGuestEmail(
                    email,
                    BaseConstance.user_app_token,
                    code,
                    password,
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
            // A String is not a UserAuth, so blank or non-JSON data gives null and JSON text is
            // parsed.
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

    /**
     * Sends the remaining time leftTime with the given token to syncPlayTime. The twin
     * fetchSyncTime uses syncGuestPlayTime for guests.
     */
    suspend fun syncTime(
        token: String,
        leftTime: Long,
    ): ApiResponse<SyncTimeModel> {
        var baseEncryption: BaseEncryption
        try {
            // A thrown request returns from the catch, so baseEncryption is always assigned after
            // the try.
            baseEncryption = LoginClient.api.syncPlayTime(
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
            // Blank or non-JSON data gives null; JSON text becomes a SyncTimeModel through Gson.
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
            // After the conversion, data is null or a SyncTimeModel, so this cast holds before the
            // response goes to handleHttpOk.
            apiResponse.data = data as SyncTimeModel?
            handleHttpOk(apiResponse)
        } catch (e: Exception) {
            handleHttpError(Throwable(e))
        }
    }
}
