package com.obrelin.login.business.net

import com.google.gson.Gson
import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.bean.UserDetailInfo
import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.login.business.bean.RealName
import com.obrelin.login.business.bean.Recover
import com.obrelin.login.business.bean.UserAuth
import com.obrelin.wb.util.LYSDKLayoutTool
import org.json.JSONObject

class LoginRepository : BaseRepository() {

    companion object {
        /**
         * Created on first use; lazy defaults to synchronized initialisation, so every caller
         * shares one repository.
         */
        val instance: LoginRepository by lazy { LoginRepository() }
    }

    /**
     * 游客登录
     */
    suspend fun loginAsGuest(): ApiResponse<UserAuth> {
        // A missing app id is sent as an empty string instead of stopping the request.
        val appId = BaseConstance.appId ?: ""
        val res: BaseEncryption = try {
            LoginClient.api.oauthLoginByIdentity(appId, LYSDKUtils.imei, LYSDKUtils.imei, "guest")
        } catch (e: Throwable) {
            // A failed call becomes an error response, so the exception never reaches the caller.
            return handleHttpError(e)
        }
        return res.run {
            // Both the length and the payload must be present before decrypting; the !! on len
            // below relies on this check.
            if (len==null){
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }
            // Inside run, bare res means the local BaseEncryption, so this.res is needed to reach
            // the encrypted field.
            if (this.res==null){
                return handleHttpError(Throwable(NullPointerException("data is null")))
            }

            // Decryption, JSON and Gson failures are all caught below and returned as an error
            // response.
            try {
                // decrypt the payload using its declared length
                val str: String = LYSDKLayoutTool.d(this.res, this.len!!.toInt())
                BaseConstance.loggerManager?.showLoggerI("info=========>$res")
                BaseConstance.loggerManager?.showLoggerI("b=========>$str")

                val json = JSONObject(str)
                // Missing keys do not throw: optInt gives 0 and optString gives "", so an absent
                // data field ends up as a null payload.
                val code = json.optInt("errno")
                val msg = json.optString("errinfo")
                val data = json.optString("data")
                var userAuth: Any? = data
                BaseConstance.loggerManager?.showLoggerI("data=========>$data")
                // userAuth starts out holding the data String, so this branch always runs. Blank
                // or non-JSON data yields null, while code and message are still returned.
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
                // The nullable cast lets a response with no payload still go through handleHttpOk.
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
        // Follows the same decrypt and parse steps as loginAsGuest; a blank or non-JSON data field
        // gives a null RealName.
        val appId = BaseConstance.appId ?: ""
        val res: BaseEncryption = try {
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
        // Follows the same decrypt and parse steps as loginAsGuest; a blank or non-JSON data field
        // gives a null Recover.
        val appId = BaseConstance.appId ?: ""
        val res: BaseEncryption = try {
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

    suspend fun getUserDetail(): ApiResponse<UserDetailInfo> {
        // Unlike the other calls, this one sends only the user token, with no app id.
        val res: BaseEncryption = try {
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
                // detailInfo starts out as a String, so this branch always runs and malformed data
                // gives a null UserDetailInfo.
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
}
