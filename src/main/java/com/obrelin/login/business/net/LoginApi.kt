/*
 * Retrofit declaration of the login backend's HTTP endpoints: keys, OAuth token login,
 * registration, verification codes, password resets, real-name checks, play-time tracking,
 * sessions and configuration. Every method is a suspend function, so it must be called from a
 * coroutine. All but getServerTime return a BaseEncryption body; getServerTime returns
 * ApiResponseAuxiliary<TimeEntity>. @FormUrlEncoded methods send their @Field values as a form
 * body, @Query values go into the URL, and the string in each annotation, not the Kotlin parameter
 * name, is the name the server receives.
 */
package com.obrelin.login.business.net

import com.obrelin.base.bean.BaseEncryption
import com.obrelin.base.net.ApiResponseAuxiliary
import com.obrelin.login.business.bean.TimeEntity
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

interface LoginApi {


    /**
     * Plain GET with the client id in the query string, for example /keys/v3?clientId=abc.
     */
    @GET("/keys/v3")
    suspend fun getKeys(@Query("clientId") clientId: String) : BaseEncryption

    /**
     * One of four methods posting to /v2/oauth/token; they differ only in the fields they send,
     * and this is the only one adding autoRegister, a Boolean that Retrofit writes as true or
     * false.
     */
    @FormUrlEncoded
    @POST("/v2/oauth/token")
    suspend fun oauthTokenLogin(
        @Field("principal") principal: String,
        @Field("clientId") clientId: String,
        @Field("type") type: String,
        @Field("autoRegister") autoRegister: Boolean,
        @Field("identity") identity: String
    ): BaseEncryption

    /**
     * Sends the same four String fields as oauthLoginByPrincipal, but with the parameters in a
     * different order; since all four are String, swapped positional arguments still compile, so
     * naming the arguments at call sites avoids mix-ups.
     */
    @FormUrlEncoded
    @POST("/v2/oauth/token")
    suspend fun oauthLoginByIdentity(
        @Field("clientId") clientId: String,
        @Field("principal") principal: String,
        @Field("identity") identity: String,
        @Field("type") type: String
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/v2/oauth/token")
    suspend fun oauthLoginByPrincipal(
        @Field("clientId") clientId: String,
        @Field("principal") principal: String,
        @Field("type") type: String,
        @Field("identity") identity: String
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/account/code/img")
    suspend fun getImageCode(
        @Field("purpose") purpose: String
    ): BaseEncryption

    /**
     * The access token travels in the URL query here rather than in a form body, as it does in
     * most other token-bearing calls.
     */
    @GET("/Oauth/User/detail")
    suspend fun getUserDetail(
        @Query("access_token") accessToken: String
    ): BaseEncryption

    /**
     * Posts to the same token endpoint without any principal field, sending only clientId, type
     * and identity.
     */
    @FormUrlEncoded
    @POST("/v2/oauth/token")
    suspend fun oauthLoginByType(
        @Field("clientId") clientId: String,
        @Field("type") type: String,
        @Field("identity") identity: String
    ): BaseEncryption

    /**
     * Uses the snake_case wire name client_id, unlike the camelCase clientId of the OAuth calls;
     * each field name must match exactly what the server expects.
     */
    @FormUrlEncoded
    @POST("/V201601/Sms/login")
    suspend fun smsLogin(
        @Field("mobile") mobile: String,
        @Field("client_id") clientId: String,
        @Field("mobile_check") mobileCheck: Boolean
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/account-center/password")
    suspend fun changePassword(
        @Field("accessToken") accessToken: String,
        @Field("password") password: String
    ): BaseEncryption

    /**
     * The Kotlin parameter mobile is sent under the wire name phone, and is_demo is an Int here,
     * while several other code requests send their demo flag as a String.
     */
    @FormUrlEncoded
    @POST("/account/code/sms")
    suspend fun sendSmsCode(
        @Field("phone") mobile: String,
        @Field("purpose") purpose: String,
        @Field("is_demo") is_demo: Int,
        @Field("access_token") access_token: String,
    ): BaseEncryption

    /**
     * A form-encoded PATCH; Retrofit accepts a form body on PATCH, and reportIdle and
     * bindGuestEmail use the same combination.
     */
    @FormUrlEncoded
    @PATCH("/nppa/authentication/check")
    suspend fun checkRealName(
        @Field("clientId") clientId: String,
        @Field("accessToken") accessToken: String,
        @Field("idCard") idCard: String,
        @Field("realName") realName: String
    ): BaseEncryption

    /**
     * guest is sent as an Int rather than a Boolean, so callers pass a number.
     */
    @FormUrlEncoded
    @PATCH("/nppa/idle")
    suspend fun reportIdle(
        @Field("clientId") clientId: String,
        @Field("accessToken") accessToken: String,
        @Field("guest") guest: Int
    ): BaseEncryption

    /**
     * The only endpoint whose body is not BaseEncryption; it deserializes straight into
     * ApiResponseAuxiliary wrapping a TimeEntity.
     */
    @GET("/server/ts")
    suspend fun getServerTime() : ApiResponseAuxiliary<TimeEntity>

    /**
     * Identifies the account by uid together with clientId, with no access token.
     */
    @FormUrlEncoded
    @POST("/account/recover")
    suspend fun recoverAccount(
        @Field("uid") uid: String,
        @Field("clientId") clientId: String
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/account/remain/play")
    suspend fun getRemainPlayTime(
        @Field("access_token") accessToken: String
    ): BaseEncryption

    /**
     * Sends the Long leftTime along with the token; syncGuestPlayTime posts the same wire field to
     * the /guest variant of this path.
     */
    @FormUrlEncoded
    @POST("/account/sync/play")
    suspend fun syncPlayTime(
        @Field("access_token") accessToken: String,
        @Field("leftTime") leftTime: Long
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/register/email")
    suspend fun registerEmail(
        @Field("clientId") clientId: String,
        @Field("packKey") packKey: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("code") code: String,
        @Field("lang") lang: String
    ): BaseEncryption

    /**
     * Besides the email and client identity, carries the verifyToken and verifyCode pair that
     * sendGuestEmailCode and bindGuestEmail also send.
     */
    @FormUrlEncoded
    @POST("/v2/register/email-code")
    suspend fun sendRegisterEmailCode(
        @Field("email") email: String,
        @Field("clientId") clientId: String,
        @Field("packKey") packKey: String,
        @Field("isDemo") isDemo: Int,
        @Field("verifyToken") verifyToken: String,
        @Field("verifyCode") verifyCode: String,
        @Field("lang") lang: String
    ): BaseEncryption

    /**
     * A GET with every argument in the query string, including version as a String.
     */
    @GET("/api/user/newquickReg")
    suspend fun quickRegister(
        @Query("client_id") clientId: String,
        @Query("pack_key") packKey: String,
        @Query("pid") pid: String,
        @Query("version") version: String
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/api/sendMailCode")
    suspend fun sendMailCode(
        @Field("client_id") clientId: String,
        @Field("pack_key") packKey: String,
        @Field("email") email: String,
        @Field("is_demo") isDemo: String,
        @Field("lang") lang: String
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/api/verifyMailCode")
    suspend fun verifyEmailCode(
        @Field("client_id") clientId: String,
        @Field("pack_key") packKey: String,
        @Field("email") email: String,
        @Field("code") code: String
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/api/resetpwdByEmail")
    suspend fun resetPasswordByEmail(
        @Field("client_id") clientId: String,
        @Field("pack_key") packKey: String,
        @Field("email") email: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): BaseEncryption

    /**
     * A GET that puts phone, token, code and sign all into the URL; sign is passed through as
     * given, and nothing here computes it.
     */
    @GET("/api/user/bindPhone")
    suspend fun bindPhone(
        @Query("phone") phone: String,
        @Query("access_token") accessToken: String,
        @Query("code") code: String,
        @Query("client_id") clientId: String,
        @Query("sign") sign: String
    ): BaseEncryption

    /**
     * Looks the question up by username alone, together with the client identity and language
     * fields.
     */
    @FormUrlEncoded
    @POST("/api/getQuestionByUsername")
    suspend fun getSecurityQuestion(
        @Field("client_id") clientId: String,
        @Field("pack_key") packKey: String,
        @Field("username") username: String,
        @Field("lang") lang: String
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/api/verifyQuestionAnswer")
    suspend fun verifyQuestionAnswer(
        @Field("client_id") clientId: String,
        @Field("pack_key") packKey: String,
        @Field("username") username: String,
        @Field("answer") answer: String
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/api/resetpwdByquestion")
    suspend fun resetPasswordByQuestion(
        @Field("client_id") clientId: String,
        @Field("pack_key") packKey: String,
        @Field("username") username: String,
        @Field("answer") answer: String,
        @Field("password") password: String
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/api/verifyUsername")
    suspend fun verifyUsername(
        @Field("client_id") clientId: String,
        @Field("pack_key") packKey: String,
        @Field("username") username: String
    ): BaseEncryption

    @GET("/api/oauth/sms_code_send")
    suspend fun requestSmsCode(
        @Query("phone") phone: String,
        @Query("client_id") clientId: String,
        @Query("pack_key") packKey: String,
        @Query("is_demo") isDemo: String
    ): BaseEncryption

    /**
     * version is an Int here, but a String in getConfig and quickRegister.
     */
    @FormUrlEncoded
    @POST("/dict/client")
    suspend fun getDictionary(
        @Field("version") version: Int
    ): BaseEncryption

    /**
     * Sends principal and type in the same camelCase field style as the OAuth token calls.
     */
    @FormUrlEncoded
    @POST("/account/canceled/info")
    suspend fun getCanceledInfo(
        @Field("clientId") clientId: String,
        @Field("principal") principal: String,
        @Field("type") type: String
    ): BaseEncryption

    /**
     * Pairs the camelCase clientId with the snake_case access_token in a single form body.
     */
    @FormUrlEncoded
    @POST("/v2/oauth/session")
    suspend fun createSession(
        @Field("clientId") clientId: String,
        @Field("access_token") accessToken: String
    ): BaseEncryption

    /**
     * The Kotlin name remainTime maps to the wire field leftTime, the same name syncPlayTime uses.
     */
    @FormUrlEncoded
    @POST("/account/sync/play/guest")
    suspend fun syncGuestPlayTime(
        @Field("access_token") accessToken: String,
        @Field("leftTime") remainTime: Long
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/v2/account/guest/email-code")
    suspend fun sendGuestEmailCode(
        @Field("client_id") clientId: String,
        @Field("pack_key") packKey: String,
        @Field("email") email: String,
        @Field("is_demo") isDemo: String,
        @Field("lang") lang: String,
        @Field("verifyToken") verifyToken: String,
        @Field("verifyCode") verifyCode: String
    ): BaseEncryption

    /**
     * PATCH form body sending the new password along with the email code and the verifyToken and
     * verifyCode pair.
     */
    @FormUrlEncoded
    @PATCH("/account/guest/email")
    suspend fun bindGuestEmail(
        @Field("email") email: String,
        @Field("access_token") accessToken: String,
        @Field("code") code: String,
        @Field("password") password: String,
        @Field( "verifyToken" ) verifyToken: String,
        @Field( "verifyCode" ) verifyCode: String
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/account/remain/play/guest")
    suspend fun getGuestRemainPlayTime(
        @Field("access_token") accessToken: String
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/account/phone")
    suspend fun updatePhone(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("access_token") accessToken: String
    ): BaseEncryption

    /**
     * Shares the V201601 path prefix with checkResetPwdCode and resetPasswordByMobile, and all
     * three send client_id, pack_key and mobile.
     */
    @FormUrlEncoded
    @POST("/V201601/Sms/resetpwd")
    suspend fun resetPasswordBySms(
        @Field("client_id") clientId: String,
        @Field("pack_key") packKey: String,
        @Field("mobile") mobile: String,
        @Field("is_demo") isDemo: String
    ): BaseEncryption

    /**
     * Unlike the other paths, this one has no leading slash, so Retrofit resolves it against the
     * base URL's path instead of the host root.
     */
    @FormUrlEncoded
    @POST("V201601/Sms/resetpwdCodeCheck")
    suspend fun checkResetPwdCode(
        @Field("client_id") clientId: String,
        @Field("pack_key") packKey: String,
        @Field("mobile") mobile: String,
        @Field("code") code: String
    ): BaseEncryption

    @FormUrlEncoded
    @POST("/V201601/User/resetpwd")
    suspend fun resetPasswordByMobile(
        @Field("client_id") clientId: String,
        @Field("pack_key") packKey: String,
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): BaseEncryption

    /**
     * The Kotlin name packId is sent as pack_key, and all four values go into the query string.
     */
    @GET("/v2/config")
    suspend fun getConfig(
        @Query("version") version: String,
        @Query("client_id") clientId: String,
        @Query("pack_key") packId: String,
        @Query("os") os: String
    ): BaseEncryption

}
