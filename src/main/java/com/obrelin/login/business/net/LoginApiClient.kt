package com.obrelin.login.business.net

import com.obrelin.base.net.BaseRetrofitClient
import com.obrelin.provider.common.ProviderConstant
import okhttp3.OkHttpClient

/**
 * 登录模块 API 客户端
 *
 * 特性：
 * - 从 ProviderConstant 获取 BaseUrl
 * - 接口实例线程安全地懒加载
 * - 不启用请求加密
 *
 * 使用：
 * - LoginApiClient.getApi() 获取接口实例
 */
object LoginApiClient : BaseRetrofitClient() {
    /**
     * 是否启用请求加密
     */
    private val encryptionEnabled = false


    override fun handleBuilder(builder: OkHttpClient.Builder) {
        // 无需额外配置
    }

    /**
     * 是否启用请求加密
     */
    override fun getEncryption(): Boolean = encryptionEnabled

    /**
     * 获取登录 API
     */
    fun getApi(): LoginApi = apiLazy.value
    
    /**
     * SYNCHRONIZED ensures concurrent first calls to getApi create only one service instance,
     * using ProviderConstant.BASE_URL as read at that moment.
     */
    private val apiLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        this.getService(LoginApi::class.java, ProviderConstant.BASE_URL)
    }
}
