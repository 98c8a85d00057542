package com.obrelin.model.center.network

import com.obrelin.base.bean.BaseEncryption

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every endpoint returns the raw BaseEncryption envelope instead of a typed model, and the client
 * that builds this interface has encryption switched on. The token key differs by path. The
 * /account/ form posts send "access_token", while /account-center/ and /device/ calls send
 * "accessToken". Keep each key as it stands, because a renamed key no longer matches the server's
 * field. The purpose scene codes and is_demo go over the wire as strings.
 */
internal interface AccountApi {
    /**
     *获取首页应该显示的信息
     */
    @GET("/account-center/home")
    suspend fun getHome(@Query("accessToken") accessToken: String): BaseEncryption

    // 获取用户绑定手机
    @GET("/account-center/mobile")
    suspend fun getMobile(@Query("accessToken") accessToken: String): BaseEncryption

    // 获取用户绑定邮箱
    @GET("/account-center/email")
    suspend fun getEmail(@Query("accessToken") accessToken: String): BaseEncryption

    // 获取密保信息
    @GET("/account-center/security-home")
    suspend fun getSecurityHome(@Query("accessToken") accessToken: String): BaseEncryption

    /**
     *获取用户充值账单
     */
    @GET("/account-center/orders")
    suspend fun getOrders(
        @Query("accessToken") accessToken: String,
        @Query("appId") appId: String
    ): BaseEncryption

    /**
     * This is the only lookup here that sends no accessToken. orderId fills the {outTradeNo} path
     * segment, so a value containing '/' or other reserved characters changes the path unless it
     * is encoded.
     */
    @GET("/account-center/orders/{outTradeNo}")
    suspend fun getOrderDetail(@Path("outTradeNo") orderId: String): BaseEncryption

    // 获取用户实名信息
    @GET("/account-center/real-name")
    suspend fun getRealName(@Query("accessToken") accessToken: String): BaseEncryption

    /**
     * 查询接口，返回是否重置过密码
     * isReset 是否重置过 1:是 0：否
     */
    @GET("/account-center/is-password-reset")
    suspend fun isPasswordReset(@Query("accessToken") accessToken: String): BaseEncryption

    /**
     * 发送短信验证码（更换手机号和修改密码时发送到原手机号进行验证）
     * @param phone 当前登录手机号
     * @param accessToken
     * @param purpose 场景 5修改密码 6更换绑定手机(先发送到原手机号验证) 7绑定手机 8绑定邮箱
     */
    @FormUrlEncoded
    @POST("/account/code/sms")
    suspend fun sendSmsCode(
        @Field("access_token") accessToken: String,
        @Field("phone") phone: String,
        @Field("purpose") purpose: String,
        @Field("is_demo") is_demo: String
    ): BaseEncryption

    /**
     * 发送邮箱验证码（更换邮箱号和修改密码时发送到原邮箱进行验证）
     * @param mail 当前登录邮箱
     * @param accessToken
     * @param lang 语言
     * @param purpose 场景 5修改密码 6换绑邮箱(先发送到原邮箱验证) 7绑定手机 8绑定邮箱
     */
    @FormUrlEncoded
    @POST("/account/code/email")
    suspend fun sendEmailCode(
        @Field("access_token") accessToken: String,
        @Field("email") mail: String,
        @Field("lang") lang: String,
        @Field("purpose") purpose: String,
        @Field("is_demo") is_demo: String
    ): BaseEncryption

    /**
     * 删除短信验证码（修改密码和更换手机号完成操作后删除）
     * @param accessToken 作为 code 参数发送
     * @param phone
     * @param purpose 场景 5修改密码 6更换手机号 7绑定手机 8绑定邮箱
     */
    @DELETE("/account/code/sms")
    suspend fun deleteSmsCode(
        @Query("code") accessToken: String,
        @Query("phone") phone: String,
        @Query("purpose") purpose: String
    ): BaseEncryption

    /**
     * 删除邮箱验证码（修改密码和更换邮箱号完成操作后删除）
     * @param accessToken
     * @param mail
     * @param code
     * @param purpose 场景 5修改密码 6更换邮箱 7绑定手机 8绑定邮箱
     */
    @DELETE("/account/code/email")
    suspend fun deleteEmailCode(
        @Query("accessToken") accessToken: String,
        @Query("email") mail: String,
        @Query("code") code: String,
        @Query("purpose") purpose: String
    ): BaseEncryption

    /**
     * 绑定手机号
     * @param phone
     * @param accessToken
     * @param code
     */
    @FormUrlEncoded
    @POST("/account/phone")
    suspend fun bindPhone(
        @Field("access_token") accessToken: String,
        @Field("phone") phone: String,
        @Field("code") code: String
    ): BaseEncryption

    /**
     * 绑定邮箱
     * @param mail
     * @param accessToken
     * @param code
     */
    @FormUrlEncoded
    @POST("/account/email")
    suspend fun bindEmail(
        @Field("access_token") accessToken: String,
        @Field("email") mail: String,
        @Field("code") code: String
    ): BaseEncryption

    // 校验密码是否正确
    @FormUrlEncoded
    @POST("/account-center/verification-password")
    suspend fun verifyPassword(
        @Field("accessToken") accessToken: String,
        @Field("password") password: String
    ): BaseEncryption

    // 修改或设置密码
    @FormUrlEncoded
    @POST("/account-center/password")
    suspend fun updatePassword(
        @Field("accessToken") accessToken: String,
        @Field("password") password: String
    ): BaseEncryption

    // 获取登录设备列表
    @GET("/device/list")
    suspend fun getDeviceList(
        @Query("accessToken") accessToken: String,
        @Query("limit") limit: Int,
        @Query("lang") lang: String
    ): BaseEncryption
}
