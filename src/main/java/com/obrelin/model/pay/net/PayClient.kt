/*
 * Holds the single Retrofit GameOrderApi service for payment calls. It is built lazily once from
 * ProviderConstant.BASE_URL, with getEncryption returning true and no extra OkHttp settings.
 */
package com.obrelin.model.pay.net

import com.obrelin.base.net.BaseRetrofitClient
import com.obrelin.provider.common.ProviderConstant
import okhttp3.OkHttpClient

object PayClient : BaseRetrofitClient() {

    private val serviceLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        getService(GameOrderApi::class.java, ProviderConstant.BASE_URL)
    }

    //启用加密
    override fun getEncryption(): Boolean = true

    //配置 OkHttpClient
    override fun handleBuilder(builder: OkHttpClient.Builder) = Unit

    fun service(): GameOrderApi {
        return serviceLazy.value
    }
}
