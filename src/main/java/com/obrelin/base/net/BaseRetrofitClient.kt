/*
 * Base for building Retrofit services over one OkHttpClient per instance. Subclasses decide
 * whether requests are encrypted and can adjust the client builder. The client is built lazily on
 * the first getService call, so both hooks run once at that point and later changes to
 * getEncryption have no effect.
 */
package com.obrelin.base.net

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseRetrofitClient {

    companion object CLIENT {

        //超时时间 10s
        const val TIME_OUT = 10

    }

    /**
     * Read once, when the client is first built, to configure BaseHeadInterceptor.
     */
    abstract fun getEncryption(): Boolean

    //手动创建一个OkHttpClient并设置超时时间
    private val client: OkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // The header interceptor is added before handleBuilder runs, so interceptors a subclass
        // adds come after it in the chain, and the 10-second connect timeout can be overridden
        // there.
        OkHttpClient.Builder()
            .addInterceptor(BaseHeadInterceptor(getEncryption()))
            .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS).apply {
                handleBuilder(this)
            }
            .build()
    }

    /**
     * 处理OkHttpClient.Builder
     * @param builder 构造者
     */
    abstract fun handleBuilder(builder: OkHttpClient.Builder)

    @PublishedApi
    internal open fun <Service> getService(
        serviceClass: Class<Service>,
        baseUrl:String
    ): Service {
        // A new Retrofit is built on each call but reuses the shared client;
        // Retrofit.Builder.baseUrl throws unless the URL ends in a slash.
        return Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .build()
            .create(serviceClass)
    }
}
