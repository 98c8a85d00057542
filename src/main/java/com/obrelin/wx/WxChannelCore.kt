/*
 * Runs a WeChat payment for the pay framework: payCore either fetches an app id and a channel
 * order from the pay server, or takes both from PayParam, and sends the order JSON as a PayReq
 * through the WeChat API. The API is kept in the companion so that WXPayActivity can fetch it
 * through getApi, and initWxApi installs a handler there that maps WeChat result codes onto
 * payCallback. initCore must run first, because its activity is used to create the API and to show
 * the progress dialog.
 */
package com.obrelin.wx

import android.app.Activity

import com.obrelin.payframework.business.EnumInterface
import com.obrelin.payframework.business.InitStateCall
import com.obrelin.payframework.business.InnerCoreBusiness
import com.obrelin.payframework.call.ForeignPayHttpCallback
import com.obrelin.payframework.call.PayCallback
import com.obrelin.payframework.ex.CODE_PARAMETER_ERROR
import com.obrelin.payframework.ex.CODE_STATE_INIT_FAIL
import com.obrelin.payframework.ex.PAY_CANCEL
import com.obrelin.payframework.ex.PAY_SUCCEED
import com.obrelin.payframework.model.PayParam
import com.obrelin.payframework.net.ForeignHttpClient
import com.obrelin.payframework.ui.ForeignPayDialogHelper
import com.obrelin.payframework.utils.DataReportUtils
import com.obrelin.payframework.utils.isNull
import com.obrelin.payframework.ex.PAY_BASE_URL
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONObject

class WxChannelCore : InnerCoreBusiness {
    private var activity: Activity? = null
    private var payCallback: PayCallback? = null
    private var appId: String? = null
    private val currency = "CNY"

    override fun initCore(activity: Activity, initStateCall: InitStateCall) {
        this.activity = activity
        initStateCall.succeed()
    }

    override fun payCore(
        needCreateOrder: Boolean, enumInterface: EnumInterface, payParam: PayParam,
        createOrderMap: Map<String, Any>?, payCallback: PayCallback?,
        report: (String, HashMap<String, Any>, (String) -> Unit, (Int, Throwable) -> Unit, Boolean) -> Unit,
        channelServerCreateChannelOrder: (Map<String, Any>, (String) -> Unit, (Int, Throwable) -> Unit) -> Unit,
        payServerCreateChannelOrder: (Map<String, Any>, (String) -> Unit, (Int, Throwable) -> Unit) -> Unit
    ) {
        // Stored before any branch, so the early return, the server callbacks and the WeChat
        // handler all report to the callback of the latest payment.
        this.payCallback = payCallback
        if (needCreateOrder) {
            // When order creation is needed the openid is required, and a missing one ends the
            // payment with CODE_PARAMETER_ERROR before any network call.
            if (payParam.openid.isNull()) {
                DataReportUtils.addChannelPayError("WX", "openid is null", payParam)
                this.payCallback?.payResult(enumInterface, CODE_PARAMETER_ERROR, "")
                return
            }
            // The order is requested only after the app id is fetched and the API is registered,
            // and a null createOrderMap stops the flow after that fetch.
            fetchAppId(payParam.appId ?: "") {
                createOrderMap?.let {
                    // Only the orderResult object of the server reply is sent to WeChat; if it is
                    // absent, no request is sent and the payment ends with 12100.
                    payServerCreateChannelOrder.invoke(it, { result ->
                        JSONObject(result).optJSONObject("orderResult")?.toString()?.let { channelOrder ->
                            sendPayRequest(enumInterface, channelOrder)
                        } ?: payCallback?.payResult(enumInterface, CODE_PARAMETER_ERROR, "")
                    }, { code, throwable ->
                        payCallback?.payResult(enumInterface, code, throwable.toString())
                    })
                }
            }
        } else {
            // Without order creation, both the app id and the order JSON come from payParam, and a
            // null wJson sends nothing.
            appId = payParam.appId
            initWxApi()
            payParam.wJson?.let {
                sendPayRequest(enumInterface, it)
            }
        }
    }

    private fun initWxApi() {
        // Each call replaces the shared API and the activity's handler, so WeChat results go to
        // the instance that made the latest call.
        wxApi = WXAPIFactory.createWXAPI(activity, appId)
        wxApi?.registerApp(appId)

        WXPayActivity.setHandler(object : IWXAPIEventHandler {
            override fun onReq(req: BaseReq?) {}

            // Codes other than 0, -1 and -2, and a null resp, match no branch, so the callback is
            // not called.
            override fun onResp(resp: BaseResp?) {
                // WeChat result codes: 0 success, -1 error, -2 cancelled by the user
                when (resp?.errCode) {
                    0 -> {
                        // Results here are reported with WxChannelType.WX, not with the
                        // enumInterface passed to payCore.
                        payCallback?.payResult(WxChannelType.WX, PAY_SUCCEED, "")
                    }
                    -1 -> {
                        // On error, errStr, transaction and openId are reported as one JSON string
                        // before the callback gets -1.
                        JSONObject().apply {
                            put("errStr", resp.errStr)
                            put("transaction", resp.transaction)
                            put("openId", resp.openId)
                        }.toString().let { params ->
                            DataReportUtils.addChannelPayError("wx", params)
                            payCallback?.payResult(WxChannelType.WX, -1, "")
                        }
                    }
                    -2 -> {
                        payCallback?.payResult(WxChannelType.WX, PAY_CANCEL, "")
                    }
                }
            }
        })
    }

    private fun sendPayRequest(enumInterface: EnumInterface, channelOrder: String) {
        try {
            // optString yields an empty string for a missing key, so only unparsable JSON reaches
            // the catch; for example, {"prepayid":"p1"} builds a request with every other field
            // empty.
            JSONObject(channelOrder).apply {
                val payRequest = PayReq().apply {
                    packageValue = optString("package")
                    partnerId = optString("partnerid")
                    timeStamp = optString("timestamp")
                    // Inside PayReq().apply this sets the request's appId, not this class's field.
                    appId = optString("appid")
                    prepayId = optString("prepayid")
                    nonceStr = optString("noncestr")
                    sign = optString("sign")
                }
                wxApi?.sendReq(payRequest)
            }
        } catch (e: Exception) {
            DataReportUtils.addChannelPayError("WX", "toWX params error", channelOrder)
            payCallback?.payResult(enumInterface, CODE_PARAMETER_ERROR, e.message)
        }
    }

    // Asks the pay server for the WeChat app id, registers the API with it, then continues
    private fun fetchAppId(channelAppId: String, onReady: () -> Unit) {
        HashMap<String, String>().apply {
            put("appId", channelAppId)
            put("payMethod", "weixin")
        }.let { params ->
            ForeignPayDialogHelper.startProgressDialog(activity)
            // A GET to init/client with the channel app id and the fixed payMethod weixin, while
            // the progress dialog stays up until either callback.
            ForeignHttpClient.instance.doGet("$PAY_BASE_URL/init/client",
                params, object : ForeignPayHttpCallback {
                    override fun onFail(code: Int, exception: Throwable) {
                        ForeignPayDialogHelper.stopProgressDialog()
                        payCallback?.payResult(WxChannelType.WX, CODE_STATE_INIT_FAIL, exception.message)
                    }

                    override fun onSuccess(response: String) {
                        ForeignPayDialogHelper.stopProgressDialog()
                        // A reply without appid gives an empty app id, yet the API is still
                        // created and onReady still runs.
                        JSONObject(response).optString("appid").let {
                            appId = it
                        }
                        initWxApi()
                        onReady()
                    }
                })
        }
    }

    companion object {
        /**
         * Shared across instances so that WXPayActivity, which holds no reference to this object,
         * can reach the API.
         */
        private var wxApi: IWXAPI? = null
        fun getApi(): IWXAPI? = wxApi
    }
}
