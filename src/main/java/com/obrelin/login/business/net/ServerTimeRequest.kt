/*
 * Fetches server time through the shared, lazily created LoginApi and returns the raw response for
 * the caller to handle.
 */
package com.obrelin.login.business.net

import com.obrelin.base.net.ApiResponseAuxiliary
import com.obrelin.login.business.bean.TimeEntity

/**
 * 服务器时间请求
 * 负责获取服务器时间
 */
class ServerTimeRequest {

    suspend operator fun invoke(): ApiResponseAuxiliary<TimeEntity>
            = LoginApiClient.getApi().getServerTime()
}
