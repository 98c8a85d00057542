/*
 * OkHttp interceptor that, in encrypted mode, stamps each GET, POST, PATCH or DELETE request with
 * app, SDK, device, language, timestamp and nonce headers, signs it and logs the exchange. For
 * POST and PATCH the form fields are rebuilt as a JSON object, run through LYSDKLayoutTool.e and
 * URL-encoded. That string becomes the new body and also feeds LYSDKLayoutTool.f for the
 * signature. GET and DELETE are signed with a null body. With encryption off, requests pass
 * through unchanged and are only logged; other methods pass through unsigned and unlogged.
 */
package com.obrelin.base.net

import com.obrelin.base.common.BaseConstance
import com.obrelin.base.utils.LYSDKUtils
import com.obrelin.base.utils.LanguageUtils
import com.obrelin.wb.util.LYSDKLayoutTool

import java.net.URLEncoder

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

@Suppress("SpellCheckingInspection")
class BaseHeadInterceptor(private val encryption: Boolean) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Unencrypted mode logs with an empty header string and the flag false, unlike the signed
        // path below.
        if (!encryption) {
            val response = chain.proceed(chain.request())
            BaseConstance.loggerManager?.showLoggerHttp("", chain, response, false)
            return response
        }
        // A fresh 12-character nonce per request, sent as a header and also fed into the
        // signature.
        val random = LYSDKUtils.getRandomString(12)
        // Device clock plus the stored offset, as a decimal string: a clock of 1000 and an offset
        // of 250 give "1250".
        val currentTimeMillis = (System.currentTimeMillis() + BaseConstance.offsetTime).toString()
        val appId = BaseConstance.appId ?: ""
        // addHeader appends rather than replaces, so headers already on the request stay alongside
        // these.
        val requestBuilder =
            chain.request().newBuilder().addHeader("X-AC-APP-ID", appId).addHeader(
                "X-AC-API-VER", "v3"
            ).addHeader("X-AC-SDK-VER", BaseConstance.SDK_VERSION).addHeader(
                "X-AC-ENC-VER", "v3"
            ).addHeader("X-AC-ENC-KID", "YD1229").addHeader("X-AC-TIMESTAMP", currentTimeMillis)
                .addHeader("X-AC-NONCE", random).addHeader(
                    "X-AC-DEVICE-NAME", LYSDKUtils.getDeviceName()
                ).addHeader(
                    "X-AC-DEVICE-ID", LYSDKUtils.imei
                ).addHeader("X-AC-SYS-VER", LYSDKUtils.osVersion)
                .addHeader("X-AC-LANG", LanguageUtils.getLang())

        // Each handled method assigns the signature exactly once; any other method returns before
        // a signature is needed.
        val signature: String
        when (chain.request().method) {
            "GET" -> {
                signature = LYSDKLayoutTool.f(
                    null, appId, "v3", BaseConstance.SDK_VERSION, random, currentTimeMillis
                )
                requestBuilder.get()
            }

            "POST" -> {
                // POST and PATCH require a FormBody; any other body type makes this cast throw
                // ClassCastException.
                val formBody = chain.request().body as FormBody
                val newBody = createNewBody(formBody)
                val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                // The signature covers exactly the string sent as the body, so both must come from
                // the same newBody.
                signature = LYSDKLayoutTool.f(
                    newBody, appId, "v3", BaseConstance.SDK_VERSION, random, currentTimeMillis
                )
                requestBuilder.post(newBody.toRequestBody(mediaType))
            }

            "PATCH" -> {
                // Same as POST: the form fields become one encoded string that is both signed and
                // sent.
                val formBody = chain.request().body as FormBody
                val newBody = createNewBody(formBody)
                val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                signature = LYSDKLayoutTool.f(
                    newBody, appId, "v3", BaseConstance.SDK_VERSION, random, currentTimeMillis
                )
                requestBuilder.patch(newBody.toRequestBody(mediaType))
            }

            "DELETE" -> {
                // delete() with no argument sends an empty request body.
                signature = LYSDKLayoutTool.f(
                    null, appId, "v3", BaseConstance.SDK_VERSION, random, currentTimeMillis
                )
                requestBuilder.delete()
            }

            else -> return chain.proceed(chain.request())
        }

        // The signature header is added last, once the body is fixed, because its value depends on
        // that body.
        val request: Request = requestBuilder.addHeader("X-AC-SIGN", signature).build()
        val response = chain.proceed(request)
        BaseConstance.loggerManager?.showLoggerHttp(
            request.headers.toString(), chain, response, true
        )
        return response

    }

    /**
     * Copies every form field into a JSON object in index order, logs it, then runs its bytes
     * through LYSDKLayoutTool.e and URL-encodes the result. JSONObject.put overwrites, so repeated
     * names keep the last value: a=1 and a=2 give {"a":"2"}.
     */
    private fun createNewBody(formBody: FormBody): String {
        val jsonObject = JSONObject()
        for (i in 0 until formBody.size) {
            jsonObject.put(formBody.name(i), formBody.value(i))
        }
        BaseConstance.loggerManager?.showLoggerI("接口请求参数========>$jsonObject")
        return URLEncoder.encode(LYSDKLayoutTool.e(jsonObject.toString().toByteArray()), "UTF-8")
    }


}
