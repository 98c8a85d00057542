/*
 * Holds one shared AccountApi instance, with encryption turned on and the OkHttp builder left
 * unchanged.
 */
package com.obrelin.model.center.network

import com.obrelin.base.net.BaseRetrofitClient

import kotlin.LazyThreadSafetyMode

import okhttp3.OkHttpClient

internal object AccountRetrofitClient : BaseRetrofitClient() {
    override fun getEncryption(): Boolean = true

    override fun handleBuilder(builder: OkHttpClient.Builder) {

    }

    fun getApi() = apiService

    /**
     * Created once on first use; SYNCHRONIZED makes concurrent callers share it.
     */
    private val apiService: AccountApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ApiServiceProvider)
}
