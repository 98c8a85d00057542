/*
 * Pay framework core, one lazily built instance. init installs ProxyFragment on the host activity,
 * then for each type registers it with BuilderEntity, fetches its channel from ObjectManager and
 * marks it INIT_FAIL (no channel) or INIT_ING before calling initCore. A channel becomes payable
 * only once it calls succeed(). pay refuses any type not in INIT_SUCCEED by reporting
 * CODE_STATE_INIT_FAIL through payCallback. Otherwise it stores session and openid and calls
 * payCore with the order already made, giving it report and order-creation functions that fail at
 * once. onActivityResult is passed on to every channel that takes it. The annotated lifecycle
 * methods are reached through ProxyFragment; onDestroy wipes the init states and the callback. So
 * the order is: init, wait for succeed, set the callback, then pay.
 */
package com.obrelin.payframework.core

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.obrelin.payframework.business.ChannelBusiness
import com.obrelin.payframework.business.EnumInterface
import com.obrelin.payframework.business.InitStateCall
import com.obrelin.payframework.business.OnActivityResultBusiness
import com.obrelin.payframework.call.PayCallback
import com.obrelin.payframework.ex.CODE_STATE_INIT_FAIL
import com.obrelin.payframework.ex.CODE_STATE_SERVER_ERROR
import com.obrelin.payframework.ex.INIT_FAIL_MESSAGE
import com.obrelin.payframework.ex.MESSAGE_ORDER_CREATE_FAIL
import com.obrelin.payframework.ex.openid
import com.obrelin.payframework.ex.session
import com.obrelin.payframework.life.OnCreate
import com.obrelin.payframework.life.OnDestroy
import com.obrelin.payframework.life.OnResume
import com.obrelin.payframework.life.OnStart
import com.obrelin.payframework.life.OnStop
import com.obrelin.payframework.life.ProxyFragment
import com.obrelin.payframework.model.PayParam
import com.obrelin.payframework.porxy.BuilderEntity
import com.obrelin.payframework.porxy.ObjectManager
import com.obrelin.payframework.state.InitStatus

/**
 * The pay framework's state: the channels registered for the host activity, their init state and
 * the callback of the payments. The host activity's lifecycle reaches it through ProxyFragment.
 */
class PayCore private constructor() : ChannelBusiness {
    /**
     * A type that was never passed to init has no entry, and null never equals INIT_SUCCEED, so
     * pay rejects it.
     */
    private val initStatus = HashMap<EnumInterface, InitStatus>()
    var payCallback: PayCallback? = null

    fun init(activity: Activity, vararg types: EnumInterface) {
        ProxyFragment.install(activity)
        types.forEach { type ->
            BuilderEntity.instance.register(type)
            val business = ObjectManager.instance.getBusiness(type)
            // INIT_ING is written before initCore, so a channel that calls succeed() inside
            // initCore ends at INIT_SUCCEED; written after, it would be overwritten back. Passing
            // a type again resets it to INIT_ING.
            initStatus[type] = if (business == null) InitStatus.INIT_FAIL else InitStatus.INIT_ING
            // InitStateCall has only succeed(), so a channel whose init fails stays at INIT_ING
            // and every pay on it is refused.
            business?.initCore(activity, object : InitStateCall {
                override fun succeed() {
                    initStatus[type] = InitStatus.INIT_SUCCEED
                }
            })
        }
    }

    /**
     * The order exists already: the channel takes it from payParam, so nothing is created here.
     */
    fun pay(type: EnumInterface, payParam: PayParam) {
        val business = ObjectManager.instance.getBusiness(type)
        if (business == null || initStatus[type] != InitStatus.INIT_SUCCEED) {
            payCallback?.payResult(type, CODE_STATE_INIT_FAIL, INIT_FAIL_MESSAGE)
            return
        }
        // These module-wide fields are overwritten by each pay call.
        session = payParam.session
        openid = payParam.openid
        // Shared by both order-creation parameters; its success callback is never called and each
        // call fails with CODE_STATE_SERVER_ERROR.
        val noServer = { _: Map<String, Any>, _: (String) -> Unit, fail: (Int, Throwable) -> Unit ->
            fail(CODE_STATE_SERVER_ERROR, Throwable(MESSAGE_ORDER_CREATE_FAIL))
        }
        // payCallback is passed by value here, so a later setPayCallback does not reach a payment
        // already handed to the channel.
        business.payCore(false, type, payParam, null, payCallback,
            { _, _, _, fail, _ -> fail(CODE_STATE_SERVER_ERROR, Throwable(MESSAGE_ORDER_CREATE_FAIL)) }, noServer, noServer)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every channel in ObjectManager's map gets the result, whatever its request code; each
        // has to ignore codes that are not its own.
        ObjectManager.instance.getBusinessMap().values.forEach {
            if (it is OnActivityResultBusiness) it.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The lifecycle methods take request codes 10211 to 10216; no method here carries OnPause, so
     * 10214 is not used.
     */
    @OnCreate(10211)
    private fun onCreate() = Log.d(TAG, "onCreate")

    @OnStart(10212)
    private fun onStart() = Log.d(TAG, "onStart")

    @OnResume(10213)
    private fun onResume() = Log.d(TAG, "onResume")

    @OnStop(10215)
    private fun onStop() = Log.d(TAG, "onStop")

    /**
     * The host activity is gone: its channels need a new init before they pay again.
     */
    @OnDestroy(10216)
    private fun onDestroy() {
        // After this every type reads as uninitialised until init runs again, and results go
        // nowhere until a new setPayCallback.
        initStatus.clear()
        payCallback = null
    }

    companion object {
        private const val TAG = "PayCore"
        private val core by lazy { PayCore() }

        fun get() = core
    }
}
