/*
 * Reports payment and network errors as analytics events. Each public method builds a string map
 * and hands it, through reflection, to an event method on a class looked up by name. Payment
 * errors fill channel, errorInfo and attach, and network errors fill url, param, response and
 * errorInfo, with nested details turned into JSON text first. attach holds either the full payment
 * parameters or the session and openid values.
 */
package com.obrelin.payframework.utils

import com.obrelin.payframework.ex.openid
import com.obrelin.payframework.ex.session
import com.obrelin.payframework.model.PayParam
import org.json.JSONObject
import java.util.HashMap

/**
 * 数据分析工具
 */
object DataReportUtils {
    /**
     * 添加数据
     */
    private fun addData(name: String, map: HashMap<String, String>) {
        // runCatching discards both the result and any exception, so when the class, field or
        // method is absent the event is dropped silently.
        runCatching {
            val cls = Class.forName("com.weltazo.tool.Gamer")
            val centerField = cls.getDeclaredField("gamerCenter")
            // Reads the field with the class itself as receiver, which only works for a static
            // field; otherwise get throws and the event is dropped.
            val center = centerField[cls]
            // Looks the method up on the field's declared type, with exactly String and HashMap as
            // parameter types.
            val eventMethod = centerField.type.getMethod(
                "custumEvent",
                String::class.java,
                HashMap::class.java
            )
            // The event name gets a fixed prefix, so "payError" is sent as
            // "DSChannelSDK_payError".
            eventMethod.invoke(center, "DSChannelSDK_${name}", map)
        }
    }

    /**
     * 格式化PayParam参数
     */
    private fun formatPayParam(payParam: PayParam): String {
        // JSONObject.put removes the key when given null, so any null field is left out of the
        // text.
        val jsonObj = JSONObject()
        jsonObj.put("appId", payParam.appId)
        jsonObj.put("session", payParam.session)
        jsonObj.put("clientId", payParam.clientId)
        jsonObj.put("payMethod", payParam.payMethod)
        jsonObj.put("wJson", payParam.wJson)
        jsonObj.put("appOrderId", payParam.appOrderId)
        jsonObj.put("createIp", payParam.createIp)
        jsonObj.put("productId", payParam.productId)
        jsonObj.put("productName", payParam.productName)
        jsonObj.put("amount", payParam.amount)
        jsonObj.put("currencyCode", payParam.currencyCode)
        jsonObj.put("payCurrencyCode", payParam.payCurrencyCode)
        return jsonObj.toString()
    }

    /**
     * 组装addAttach内容
     */
    private fun getAttach(): String {
        // Used as the attach value whenever no payment parameters are passed.
        val jsonObj = JSONObject()
        jsonObj.put("session", session)
        jsonObj.put("openid", openid)
        return jsonObj.toString()
    }

    /**
     * 渠道错误日志
     * channel: 渠道（xiaomi，token_xiaomi）
     * errorInfo: 错误信息
     * payParam: PayParam参数
     */
    fun addChannelPayError(channel: String, errorInfo: String, payParam: PayParam) {
        val map = HashMap<String, String>()
        map["channel"] = channel
        map["errorInfo"] = errorInfo
        map["attach"] = formatPayParam(payParam)
        addData("payError", map)
    }

    /**
     * 渠道错误日志
     * channel: 渠道（xiaomi，token_xiaomi）
     * errorInfo: 错误信息
     * methodInfo: 方法调用信息
     */
    fun addChannelPayError(channel: String, errorInfo: String, methodInfo: String) {
        // Packs the error and the call details into one JSON string, so both fit the single
        // errorInfo entry.
        val jsonObj = JSONObject()
        jsonObj.put("error", errorInfo)
        jsonObj.put("methodInfo", methodInfo)
        val errorJson = jsonObj.toString()

        val map = HashMap<String, String>()
        map["channel"] = channel
        map["errorInfo"] = errorJson
        map["attach"] = getAttach()
        addData("payError", map)
    }

    /**
     * 渠道错误日志
     * channel: 渠道（xiaomi，token_xiaomi）
     * errorInfo: 错误信息
     */
    fun addChannelPayError(channel: String, errorInfo: String) {
        val map = HashMap<String, String>()
        map["channel"] = channel
        map["errorInfo"] = errorInfo
        map["attach"] = getAttach()
        addData("payError", map)
    }

    /**
     * 渠道错误日志
     * channel: 渠道（xiaomi，token_xiaomi）
     * errorInfo: 错误信息
     * data: 外部自己组装
     */
    fun addChannelPayErrorHasData(channel: String, errorInfo: String, data: String) {
        val map = HashMap<String, String>()
        map["channel"] = channel
        map["errorInfo"] = errorInfo
        // The caller's string is sent as attach unchanged.
        map["attach"] = data
        addData("payError", map)
    }

    /**
     * linker返回错误码信息
     * channel: 渠道（xiaomi，token_xiaomi）
     */
    fun addFailedResult(code: Int?, message: String?, channel: String) {
        val jsonObj = JSONObject()
        // Both arguments may be null and are then left out, so two nulls give "{}".
        jsonObj.put("code", code)
        jsonObj.put("message", message)
        val error = jsonObj.toString()

        val map = HashMap<String, String>()
        map["channel"] = channel
        map["errorInfo"] = error
        map["attach"] = getAttach()
        addData("payError", map)
    }

    /**
     * 网络返回code不为0，错误信息errorInfo
     */
    fun addNetError(url: String, params: String, result: String, errorInfo: String) {
        // Network events carry no channel or attach and are sent under the name netError.
        val map = HashMap<String, String>()
        map["url"] = url
        map["param"] = params
        map["response"] = result
        map["errorInfo"] = errorInfo
        addData("netError", map)
    }

    /**
     * 网络异常
     */
    fun addNetException(url: String, params: String, result: String, exception: Exception) {
        val jsonObj = JSONObject()
        // A null message or localizedMessage is omitted, and the resulting JSON is passed to
        // addNetError as errorInfo.
        jsonObj.put("message", exception.message)
        jsonObj.put("cause", exception.cause)
        jsonObj.put("localizedMessage", exception.localizedMessage)
        addNetError(url, params, result, jsonObj.toString())
    }
}
