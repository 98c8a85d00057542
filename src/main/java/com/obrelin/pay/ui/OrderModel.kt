package com.obrelin.pay.ui

import java.io.Serializable
import org.json.JSONObject

/**
 * The game order the server created: pay_info is what the channel SDK is given (Alipay's order
 * string, WeChat's request JSON), out_trade_no the order number (UnionPay's tn).
 */
class OrderModel : Serializable {
    var pay_info = ""
    var out_trade_no = ""

    fun formatJson(data: String) {
        val json = JSONObject(data)
        pay_info = json.optString("pay_info")
        out_trade_no = json.optString("out_trade_no")
    }
}
