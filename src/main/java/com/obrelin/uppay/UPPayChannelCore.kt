/*
 * Runs UnionPay payment for the pay framework. initCore stores the activity, and payCore stores
 * the callback. It then either asks the pay server for an order and takes the transaction number
 * from its reply, or passes the order data already in PayParam, and launches UnionPay. The outcome
 * returns through onActivityResult, which maps the pay_result extra to framework codes. initCore
 * must run first, because launching needs the stored activity.
 */
package com.obrelin.uppay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.obrelin.payframework.business.EnumInterface
import com.obrelin.payframework.business.InitStateCall
import com.obrelin.payframework.business.OnActivityResultBusiness
import com.obrelin.payframework.call.PayCallback
import com.obrelin.payframework.ex.CODE_PARAMETER_ERROR
import com.obrelin.payframework.ex.PAY_CANCEL
import com.obrelin.payframework.ex.PAY_FAIL_OTHER_ERROR
import com.obrelin.payframework.ex.PAY_SUCCEED
import com.obrelin.payframework.model.PayParam
import com.obrelin.payframework.utils.DataReportUtils
import com.obrelin.payframework.utils.isNull
import com.unionpay.UPPayAssistEx
import org.json.JSONObject

class UPPayChannelCore : OnActivityResultBusiness {

    private var activity: Activity? = null
    private var payCallback: PayCallback? = null

    override fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?) {
        if (data != null) {
            val extras: Bundle? = data.extras
            if (extras != null) {
                // A missing pay_result, like any value other than success, fail or cancel, reports
                // nothing, so the callback is never told.
                val result = extras.getString("pay_result") ?: return
                if (result.equals("success", ignoreCase = true)) {
                    payCallback?.payResult(UPPayChannelType.UPPAY, PAY_SUCCEED, "")
                } else if (result.equals("fail", ignoreCase = true)) {
                    DataReportUtils.addChannelPayError("UPPAY", "onActivityResult pay_result is fail")
                    payCallback?.payResult(UPPayChannelType.UPPAY, PAY_FAIL_OTHER_ERROR, "")
                } else if (result.equals("cancel", ignoreCase = true)) {
                    payCallback?.payResult(UPPayChannelType.UPPAY, PAY_CANCEL, "")
                }
            }
        }
    }

    override fun initCore(activity: Activity, initStateCall: InitStateCall) {
        // Init never fails; the activity kept here is later used to launch payment on its UI
        // thread.
        this.activity = activity
        initStateCall.succeed()
    }

    override fun payCore(
        needCreateOrder: Boolean,
        enumInterface: EnumInterface,
        payParam: PayParam,
        createOrderMap: Map<String, Any>?,
        payCallback: PayCallback?,
        report: (code: String, map: HashMap<String, Any>, (String) -> Unit, (Int, Throwable) -> Unit, Boolean) -> Unit,
        channelServerCreateChannelOrder: (Map<String, Any>, (String) -> Unit, (Int, Throwable) -> Unit) -> Unit,
        payServerCreateChannelOrder: (Map<String, Any>, (String) -> Unit, (Int, Throwable) -> Unit) -> Unit
    ) {
        this.payCallback = payCallback
        if (needCreateOrder) {
            // Both checks report CODE_PARAMETER_ERROR and stop before any server call is made.
            if (isNull(payParam.openid)) {
                DataReportUtils.addChannelPayError("UPPay", "openid is null", payParam)
                payCallback?.payResult(enumInterface, CODE_PARAMETER_ERROR, "")
                return
            }
            if (createOrderMap == null) {
                DataReportUtils.addChannelPayError("UPPay", "createOrderMap is null")
                payCallback?.payResult(enumInterface, CODE_PARAMETER_ERROR, null)
                return
            }
            payServerCreateChannelOrder.invoke(createOrderMap, { orderMessage ->
                val orderJsonRet = JSONObject(orderMessage)
                // The reply must be JSON; if orderResult or tn is absent, tn is null and is still
                // passed on, while invalid JSON throws inside this callback.
                val orderResult = orderJsonRet.optJSONObject("orderResult")
                val tn = orderResult?.optString("tn")
                startPayFromCore(tn)
            }, { code, e ->
                payCallback?.payResult(enumInterface, code, e.toString())
            })
        } else {
            // Without order creation, wJson itself is used as the transaction number.
            startPayFromCore(payParam.wJson)
        }
    }

    private val currency = "CNY"

    fun startPayFromCore(tn: String?) {
        // If initCore has not run, activity is null and nothing is launched or reported.
        activity?.runOnUiThread {
            UPPayAssistEx.startPay(activity, null, null, tn, "00")
        }
    }
}
