/*
 * Lets a payment page and its caller share one waiting flag and one result callback through a
 * lazily created singleton. setListener stores the callback and resets the flag to idle, and
 * markWaiting sets it to waiting. notifyResult forwards the code, message and status to the
 * callback and then clears them.
 */
package com.obrelin.model.pay

class PayLifeCycleManager  {
    companion object {
        val instance by lazy { PayLifeCycleManager() }
    }
    private val idle = 0

    private val waiting = 10

    private var state = idle

    private var code: Int = -1

    private var status: Int = -1

    private var message = ""

    /**
     * Calling notifyResult before setListener throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: (code: Int, message: String?,status:Int) -> Unit

    /**
     * 判断支付页结果等待状态
     */
    fun isIdle() = state == idle

    fun markWaiting() {
        state = waiting
    }

    /**
     * 通知支付结果
     */
    fun notifyResult(code:Int,message:String,status:Int) {
        this.status = status
        this.code = code
        this.message = message
        listener(this.code, this.message,this.status)
        // The fields are reset after the callback, and state is left as it is.
        this.status = -1
        this.code = -1
        this.message = ""
    }

    fun setListener(listener: (code: Int, message: String?,status:Int) -> Unit) {
        state = idle
        this.listener = listener
    }

}
