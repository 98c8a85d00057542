package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.bean.LoginSucceedData
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.Base64
import com.obrelin.login.business.bean.ImageCode
import com.obrelin.login.business.bean.TimeEntity
import com.obrelin.provider.common.ProviderConstant
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

/**
 * Holds one shared instance, created through getInstance because the constructor is private.
 */
class LoginRepository private constructor() : BaseRepository() {

    companion object {
        /**获取单例*/
        fun getInstance() = instance.value!!
        /**初始化单例*/
        private val instance: Lazy<LoginRepository> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LoginRepository() }
    }

    // 手机验证码登录
    suspend fun loginByPhoneCode(phone: String, code: String): ApiResponse<LoginSucceedData>{
        var responseData: BaseEncryption
        // Network and call failures are caught as Throwable, so this method always returns an
        // ApiResponse and never throws.
        try {
            // A missing app id is sent as an empty string rather than stopping the request.
            val appId = BaseConstance.appId ?: ""
            responseData = LoginClient.getApi()
                .oauthTokenLogin(phone, appId, "phone", false, code)
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        // 对拿到的数据响应进行解密
        val len = responseData.len
        val res = responseData.res
        // A reply lacking either field becomes an error response here instead of failing later on
        // a null value.
        if (len == null || res == null) return handleHttpError(
            Throwable(NullPointerException("data is null"))
        )

        // Any exception from converting len, from LYSDKLayoutTool.d or from parsing the JSON is
        // caught below and returned as an error response, not thrown.
        try {
            val decrypdata = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager
                ?.showLoggerI("info=========>$responseData")
            BaseConstance.loggerManager?.showLoggerI("b=========>$decrypdata")
            val jo = JSONObject(decrypdata)
            // optInt gives 0 and optString gives "" when the key is absent, so a body without
            // these keys still builds a response.
            val errno = jo.optInt("errno")
            val errinfo = jo.optString("errinfo")
            //对data特殊处理
            val dataStr = jo.optString("data")
            var data: Any? = dataStr
            BaseConstance.loggerManager?.showLoggerI("data=========>$dataStr")
            // Missing, blank or non-JSON "data" leaves data null, while errno and errinfo are
            // still returned through handleHttpOk.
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
            val response = ApiResponse<LoginSucceedData>()
            response.code = errno
            response.message = errinfo
            response.data = data
            return handleHttpOk(response)
        } catch (e: Exception) {
            return handleHttpError(Throwable(e))
        }
    }

    //拉取加密数据并校验
    suspend fun verifyEncryptedData(): Boolean{
        var result = false
        var encryptedData: BaseEncryption
        try {
            val appId = BaseConstance.appId ?: ""
            encryptedData = LoginClient.getApi().getKeys(appId)
        } catch (e: Throwable) {
            // A failed key request is reported as a "NetError" event with type "0", then treated
            // as not verified.
            BaseConstance.gamerCenter?.custumEvent("NetError", hashMapOf("errorInfo" to e.message, "type" to "0"))
            return false
        }
        // If either field is missing, result stays false and LYSDKLayoutTool.a is not called.
        if (encryptedData.res != null && encryptedData.len != null) {
            result = LYSDKLayoutTool.a(
                BaseConstance.activity,
                Base64.decode(encryptedData.res!!),
                encryptedData.len!!.toInt()
            )
        }
        return result
    }

    // 一键登录
    suspend fun loginByOneKey(): ApiResponse<LoginSucceedData> {
        var responseData: BaseEncryption
        try {
            val appId = BaseConstance.appId ?: ""
            // Without a phone login manager or token, an empty token is still sent and the server
            // decides the outcome.
            val aliToken = ProviderConstant.phoneLoginManager?.getAliToken() ?: ""
            responseData = LoginClient.getApi().oauthLoginByType(appId, "pnvs", aliToken)
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        // 对拿到的数据响应进行解密
        val len = responseData.len
        val res = responseData.res
        if (len == null || res == null) return handleHttpError(
            Throwable(NullPointerException("data is null"))
        )

        try {
            val decrypdata = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager
                ?.showLoggerI("info=========>$responseData")
            BaseConstance.loggerManager?.showLoggerI("b=========>$decrypdata")
            val jo = JSONObject(decrypdata)
            val errno = jo.optInt("errno")
            val errinfo = jo.optString("errinfo")
            //对data特殊处理
            val dataStr = jo.optString("data")
            var data: Any? = dataStr
            BaseConstance.loggerManager?.showLoggerI("data=========>$dataStr")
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
        var responseData: BaseEncryption
        try {
            // No app id is sent for image codes, unlike the login requests.
            responseData = LoginClient.getApi().getImageCode(type)
        } catch (e: Throwable) {
            return handleHttpError(e)
        }
        // 对拿到的数据响应进行解密
        val len = responseData.len
        val res = responseData.res

        if (len == null || res == null) return handleHttpError(
            Throwable(NullPointerException("data is null"))
        )

        try {
            val decrypdata = LYSDKLayoutTool.d(res, len.toInt())
            BaseConstance.loggerManager
                ?.showLoggerI("info=========>$responseData")
            BaseConstance.loggerManager?.showLoggerI("b=========>$decrypdata")
            val jo = JSONObject(decrypdata)
            val errno = jo.optInt("errno")
            val errinfo = jo.optString("errinfo")
            //对data特殊处理
            val dataStr = jo.optString("data")
            var data: Any? = dataStr
            BaseConstance.loggerManager?.showLoggerI("data=========>$dataStr")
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
            executeHttpAuxiliary { LoginClient.getApi().getServerTime() }

}
