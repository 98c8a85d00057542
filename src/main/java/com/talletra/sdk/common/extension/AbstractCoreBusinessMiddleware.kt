/*
 * Holds what DSChannelManager gives a channel. bind stores the activity, the init params and the
 * three callbacks before init runs. channelPay writes payParams and backgroundParams just before
 * pay. Subclasses read all of these only through the getters.
 */
package com.talletra.sdk.common.extension

import android.app.Activity
import com.talletra.sdk.common.define.InitCallback
import com.talletra.sdk.common.define.LoginCallback
import com.talletra.sdk.common.define.LyCallback

/**
 * Base of a channel: what the channel core hands it before it calls init.
 */
abstract class AbstractCoreBusinessMiddleware : CoreBusinessMiddleware {
    /**
     * lateinit: calling getActivity before bind throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity
    private var initParams: Any? = null
    private var initCallback: InitCallback? = null
    private var loginCallback: LoginCallback? = null
    private var userCallback: LyCallback? = null
    /**
     * internal, so only this module writes them, while any channel can read them through the
     * getters.
     */
    internal var payParams: Any? = null
    internal var backgroundParams: Any? = null

    internal fun bind(activity: Activity, initParams: Any?, initCallback: InitCallback, loginCallback: LoginCallback, userCallback: LyCallback?) {
        this.activity = activity
        this.initParams = initParams
        this.initCallback = initCallback
        this.loginCallback = loginCallback
        this.userCallback = userCallback
    }

    fun getActivity() = activity

    fun getInitParams() = initParams

    fun getInitCallback() = initCallback

    fun getLoginCallback() = loginCallback

    fun getUserCallback() = userCallback

    fun getPayParams() = payParams

    fun getBackgroundParams() = backgroundParams
}
