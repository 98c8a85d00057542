/*
 * Lazily builds one LoginApi service against ProviderConstant.BASE_URL on the first read of api
 * and reuses it; it turns on the base client's encryption flag and adds no OkHttp settings.
 */
package com.obrelin.login.business.net

import com.obrelin.base.net.BaseRetrofitClient
import com.obrelin.provider.common.ProviderConstant
import okhttp3.OkHttpClient

object LoginClient : BaseRetrofitClient() {

    private val serviceLazy by lazy {
        getService(LoginApi::class.java, ProviderConstant.BASE_URL)
    }

    override fun getEncryption(): Boolean = true

    val api: LoginApi
        get() = this.serviceLazy

    override fun handleBuilder(builder: OkHttpClient.Builder) {

    }

}
