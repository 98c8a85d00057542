/*
 * Account-center requests on BaseRepository's executeHttpEncryption, each returning the server's
 * reply as ApiResponse<String> for callers to pass to handleResponse. BaseConstance.user_app_token
 * is read inside each lambda on every call, so a request made before login, or after the token
 * changes, sends whatever value the field holds at that moment.
 */
package com.obrelin.model.center.network

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.net.ApiResponse
import com.obrelin.base.net.BaseRepository
import com.obrelin.base.utils.LanguageUtils
import kotlin.LazyThreadSafetyMode

/**
 * The account center's requests, each sent with the logged-in account's token.
 */
class CenterApi : BaseRepository() {

    companion object {
        /**
         * One shared CenterApi per process, built on first access under a lock, so concurrent
         * first callers get the same object.
         */
        val instance: CenterApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ClientFactory)
    }

    /**
     * The old password goes to verifyPassword as typed; the result string is left to the caller's
     * successResponse.
     */
    suspend fun checkOldPassword(oldPwd: String): ApiResponse<String> = executeHttpEncryption {
        AccountRetrofitClient.getApi().verifyPassword(BaseConstance.user_app_token, oldPwd)
    }

    suspend fun changePassword(password: String): ApiResponse<String> = executeHttpEncryption {
        AccountRetrofitClient.getApi().updatePassword(BaseConstance.user_app_token, password)
    }

    suspend fun bindEmailState(): ApiResponse<String> = executeHttpEncryption {
        AccountRetrofitClient.getApi().getEmail(BaseConstance.user_app_token)
    }

    // purpose 8: bind email
    suspend fun sendEmailCode(email: String): ApiResponse<String> = executeHttpEncryption {
        // The language is looked up on every send; the last two arguments are fixed strings.
        AccountRetrofitClient.getApi().sendEmailCode(BaseConstance.user_app_token, email, LanguageUtils.getLang(), "8", "0")
    }

    suspend fun bindEmail(email: String, code: String): ApiResponse<String> = executeHttpEncryption {
        AccountRetrofitClient.getApi().bindEmail(BaseConstance.user_app_token, email, code)
    }
}
