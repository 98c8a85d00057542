/*
 * Runs an Alipay payment for the pay framework. initCore stores the Activity. payCore then gets an
 * order string in one of two ways: it asks the pay server to create the order and reads the string
 * from its JSON reply, or it takes a prebuilt string from the pay parameters. Either way
 * PayTask.payV2 runs on a background thread and posts its result map to a Handler, which maps the
 * result status to the framework's success, cancel or unknown codes for the stored callback.
 * initCore must run before payCore; otherwise activity is null and no payment starts.
 */
package com.obrelin.alipay

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.obrelin.payframework.business.EnumInterface
import com.obrelin.payframework.business.InitStateCall
import com.obrelin.payframework.business.InnerCoreBusiness
import com.obrelin.payframework.call.PayCallback
import com.obrelin.payframework.ex.CODE_PARAMETER_ERROR
import com.obrelin.payframework.ex.CODE_STATE_UNKNOWN
import com.obrelin.payframework.ex.PAY_CANCEL
import com.obrelin.payframework.ex.PAY_SUCCEED
import com.obrelin.payframework.model.PayParam
import com.obrelin.payframework.utils.DataReportUtils
import com.obrelin.payframework.utils.isNull
import kotlin.concurrent.thread
import org.json.JSONObject

internal class AlipayChannelCore:InnerCoreBusiness {
    
    /**
     * Overwritten by every payCore call and read later by the handler, so a result goes to the
     * most recent caller.
     */
    private var callback:PayCallback? = null
    /**
     * Set only by initCore; while it is null, neither order path starts a payment or invokes the
     * callback.
     */
    private var activity:Activity? = null

    /**
     * Set as the tag on every posted result message; handleMessage does not check it.
     */
    private val messageCode = 190902

    override fun initCore(activity: Activity, initStateCall: InitStateCall) {
        this.activity = activity
        initStateCall.succeed()
    }

    override fun payCore(needCreateOrder: Boolean,
                         enumInterface: EnumInterface,
                         payParam: PayParam,
                         createOrderMap: Map<String, Any>?,
                         payCallback: PayCallback?,
                         report: (String, HashMap<String, Any>, (String) -> Unit, (code: Int, throwable: Throwable) -> Unit, isEncryptFile: Boolean) -> Unit,
                         channelServerCreateChannelOrder: (
                             params: Map<String, Any>,
                             success: (orderMessage: String) -> Unit,
                             fail: (code: Int, throwable: Throwable) -> Unit
                         ) -> Unit,
                         payServerCreateChannelOrder: (
                             params: Map<String, Any>,
                             paySuccess: (result: String) -> Unit,
                             fail: (code: Int, throwable: Throwable) -> Unit
                         ) -> Unit
    ) {
        callback = payCallback
        // Written to the companion field, which all instances share, so a later payCore call
        // replaces it.
        payStartTime = System.currentTimeMillis()
        if (needCreateOrder){
            // A missing openid fails fast with a parameter error before any server call.
            if (payParam.openid.isNull()){
                DataReportUtils.addChannelPayError("Alipay","openid is null",payParam)
                payCallback?.payResult(enumInterface,CODE_PARAMETER_ERROR,"")
                return
            }
            if (createOrderMap != null){
                // The server reply must be JSON with an "orderResult" object holding "body"; if
                // either is absent, an empty string goes to payV2.
                payServerCreateChannelOrder(createOrderMap, { orderMessage ->
                    if (activity != null) {
                        // payV2 blocks until the payment flow ends, so it runs on a new thread
                        // instead of the caller's.
                        thread {
                            val alipay = PayTask(activity)
                            val orderResult = JSONObject(orderMessage)
                            val orderInfo = orderResult.optJSONObject("orderResult")
                            val result = alipay.payV2((orderInfo)?.optString("body") ?: "", true)
                            val msg = Message()
                            msg.what = messageCode
                            msg.obj = result
                            // The result returns through the handler, so the callback runs on the
                            // handler's looper thread.
                            handler.sendMessage(msg)
                        }
                    }
                }, { code, throwable ->
                    payCallback?.payResult(enumInterface,code, throwable.toString())
                })
            }
            else{
                DataReportUtils.addChannelPayError("Alipay","createOrderMap is null")
                payCallback?.payResult(enumInterface, CODE_PARAMETER_ERROR,null)
                return
            }
        }
        else{
            // Without order creation, wJson is used directly as the order string; a null wJson or
            // activity ends the call silently, with no callback.
            if (activity != null) {
                val wJson = payParam.wJson
                if (wJson != null) {
                    thread {
                        val alipay = PayTask(activity)
                        val result = alipay.payV2(wJson, true)
                        val msg = Message()
                        msg.what = messageCode
                        msg.obj = result
                        handler.sendMessage(msg)
                    }
                }
            }
        }
    }
    
    companion object{
        /**
         * Shared by all instances and rewritten at the start of each payCore call.
         */
        var payStartTime:Long? = null
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object.
     */
    private val handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The handler assumes msg.obj is the result map from payV2; resultStatus is a string
            // code.
            val payResult = msg.obj as MutableMap<*, *>
            val resultStatus = payResult["resultStatus"]
            // For example, "9000" gives PAY_SUCCEED and "6001" gives PAY_CANCEL; any other value,
            // including a missing key, is reported and gives CODE_STATE_UNKNOWN. Every result is
            // tagged ALIPAY, whatever enumInterface payCore received.
            if (resultStatus == "9000") {
                //成功
                callback?.payResult( AlipayChannelType.ALIPAY,PAY_SUCCEED, "")
            } else if (resultStatus == "6001") {
                //取消
                callback?.payResult(AlipayChannelType.ALIPAY,PAY_CANCEL, "")
            } else {
                DataReportUtils.addChannelPayError("Alipay",payResult.toString())
                callback?.payResult(AlipayChannelType.ALIPAY,CODE_STATE_UNKNOWN, "")
            }
        }
    }
}
