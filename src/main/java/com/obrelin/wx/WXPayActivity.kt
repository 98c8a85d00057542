package com.obrelin.wx

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * Activity WeChat opens with payment results; it forwards them to the handler set through
 * setHandler and closes after a response, or at once when no payment in this process set up
 * the API.
 */
class WXPayActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WxChannelCore.getApi()
        api?.handleIntent(intent, this) ?: finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so getIntent returns this WeChat callback, not the one that
        // created the activity.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        Companion.handler!!.onReq(req)
    }

    override fun onResp(resp: BaseResp?) {
        Companion.handler!!.onResp(resp)
        finish()
    }

    companion object {
        // Receives the WeChat callbacks forwarded by this activity
        private var handler: IWXAPIEventHandler? = null
        fun setHandler(handler: IWXAPIEventHandler?) {
            WXPayActivity.handler = handler
        }
    }
}
