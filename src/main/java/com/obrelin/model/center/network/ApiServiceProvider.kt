/*
 * Lazy initializer for AccountRetrofitClient's service: each invoke builds an AccountApi for
 * ProviderConstant.BASE_URL.
 */
package com.obrelin.model.center.network

import com.obrelin.provider.common.ProviderConstant

internal object ApiServiceProvider : () -> AccountApi {
    override fun invoke(): AccountApi {
        return AccountRetrofitClient.getService(
            AccountApi::class.java,
            ProviderConstant.BASE_URL,
        )
    }
}
