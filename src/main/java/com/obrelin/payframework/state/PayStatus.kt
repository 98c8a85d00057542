/*
 * Lists the two states of a payment: in progress and complete.
 */
package com.obrelin.payframework.state

enum class PayStatus{
    //支付中
    PAY_ING,
    //支付完成
    PYA_COMPLETE
}
