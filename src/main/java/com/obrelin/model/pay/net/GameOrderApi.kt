/*
 * Declares a Retrofit endpoint that posts a game order as a form and turns the response into a
 * BaseEncryption object; since the method suspends, it has to be called from a coroutine.
 */
package com.obrelin.model.pay.net

import com.obrelin.base.bean.BaseEncryption

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GameOrderApi {
    @FormUrlEncoded
    @POST("V201601/Order/game")
    suspend fun createOrder(
        @Field("access_token") accessToken: String,
        @Field("pack_key") packKey: String,
        @Field("amount") amount: Int,
        @Field("app_order_id") appOrderId: String,
        @Field("app_uid") appUid: String,
        @Field("product_id") productId: String,
        @Field("product_name") productName: String,
        @Field("app_username") appUsername: String,
        @Field("is_oversea") isOversea: Int,
        @Field("notify_uri") notifyUri: String,
        @Field("verification_mode") verificationMode: String,
        @Field("channel") channel: String,
    ): BaseEncryption
}
